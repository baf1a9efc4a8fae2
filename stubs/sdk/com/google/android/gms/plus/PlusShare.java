// Stand-in for the Google+ share builder: builds a plain share Intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);

        /**
         * Ignores the activity and names no target app, unlike Google+'s builder.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(uri));
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
