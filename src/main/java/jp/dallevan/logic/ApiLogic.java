/*
 * Base class for the API logic singletons. Each subclass instance builds its own Retrofit
 * RestAdapter pointed at the base API URL, with a header interceptor and an Apache HTTP client,
 * and uses getRestAdapter to create API proxies. Subclasses can ask the interceptor to switch the
 * content type for one request, and can build the combined entry key with createPostIdNo. Results
 * come back through the nested Callbacks interfaces. Every listener there has onFailure, and all
 * except OnActionListener also have onDataNotFound.
 */
package jp.dallevan.logic;

import java.util.List;
import java.util.Map;

import jp.dallevan.api.RequestInterceptor;
import jp.dallevan.api.response.Calendar;
import jp.dallevan.api.response.CenterText;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.Thumbnail;
import jp.dallevan.api.response.UserContentCount;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.constant.DallevanResourceConstant;

import retrofit.RestAdapter;
import retrofit.android.AndroidApacheClient;
import retrofit.client.Client;

/**
 * SimpLogのAPIに対応する
 */
public abstract class ApiLogic {

    /** API */
    private RestAdapter mRestAdapter;

    /** Header用のInterceptor */
    private RequestInterceptor mRequestInterceptor = new RequestInterceptor();

    /** RestClient */
    private AndroidApacheClient mAndroidApacheClient = new AndroidApacheClient();

    /**
     * コンストラクタ
     */
    public ApiLogic(){

        // Adapter生成
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(DallevanResourceConstant.BASE_API_URL)
                .setRequestInterceptor(mRequestInterceptor);

        // Retrofit logging is switched off, so request and response details are not written to the
        // log.
        builder.setLogLevel(RestAdapter.LogLevel.NONE);

        // apache に変更
        builder.setClient(new Client.Provider() {
            // The provider returns the same client instance on every call, so all requests from
            // this adapter share it.
            @Override
            public Client get() {
                return mAndroidApacheClient;
            }
        });

        // Built once in the constructor; subclasses only read it through getRestAdapter.
        mRestAdapter = builder.build();

    }

    /**
     * RestAdapterの取得
     * @return RestAdapter
     */
    protected RestAdapter getRestAdapter(){
        return mRestAdapter;
    }

    /**
     * Content-Typeを一度だけ変更する
     */
    protected void changeContentTypeOnce(String contentType){
        // Forwards to the interceptor attached to this instance's adapter, so the change affects
        // requests made through getRestAdapter on this same instance.
        mRequestInterceptor.changeContentTypeOnce(contentType);
    }

    /**
     * PostIdNo用の文字列を生成する
     */
    protected String createPostIdNo(long id, long no){
        // Joins the two numbers with a hyphen: id 12 and no 3 give "12-3".
        return id + "-" + no;
    }

    //////////////////////////////////////////////////////////
    //
    // Inner Classes
    //
    //////////////////////////////////////////////////////////


    /** コールバック群 */
    public interface Callbacks {

        /**
         * Base of every listener here; callers receive the exception that stopped the request or
         * its processing.
         */
        interface ErrorListener {
            /**
             * 通信に失敗
             *
             * @param error エラー
             */
            void onFailure(Exception error);
        }

        /**
         * Adds a separate outcome for a request that succeeds but finds nothing, so callers can
         * tell that case apart from a failure.
         */
        interface GetErrorListener extends ErrorListener {
            /**
             * 目的のデータが存在しない
             */
            void onDataNotFound();
        }

        /**
         * データの処理が終わった際に呼ばれる
         * @param <T> 呼び出し時に使うBeanの種類
         */
        interface OnActionListener<T> extends ErrorListener{

            /**
             * 通信・保存処理処理に成功
             *
             * @param result 処理した際の帰り値
             */
            public void onSuccess(T result);
        }

        /**
         * 一覧から取得する場合のリスナ
         * @param <T> Bean
         */
        interface OnGetListListener<T> extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param list 取得したリスト
             * @param sinceId サーバ取得用のキー(ページングの際に必要になる)
             */
            public void onSuccess(List<T> list, String sinceId);
        }

        /**
         * 一覧から取得する場合のリスナ。Summary付き。
         * @param <T> Bean
         */
        interface OnGetListSummaryListener<T> extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param list 取得したリスト
             * @param summary 記事情報など
             * @param sinceId サーバ取得用のキー(ページングの際に必要になる)
             */
            public void onSuccess(List<T> list, DallevanApiResponse.Summary summary, String sinceId);
        }

        /**
         * 特定のObjectを取得する場合のリスナ
         * @param <T> Bean
         */
        interface OnGetObjectListener<T> extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param t 取得したオブジェクト
             */
            public void onSuccess(T t);
        }

        /** ユーザー情報を取得する場合のリスナ */
        interface OnGetUserListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             * @param detail ユーザー
             * @param hasData 合致するユーザーがいるかどうか
             */
            public void onSuccess(UserDetail detail, boolean hasData);
        }

        /**
         * カレンダー取得時のリスナ
         */
        interface OnGetCalendarListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             * @param calendar カレンダー
             * @param yearMonth 指定した年月
             */
            public void onSuccess(Calendar calendar, String yearMonth);
        }

        /**
         * 記事一覧の検索時のリスナ
         */
        interface OnSearchArticleListListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             * @param articleList 記事一覧
             * @param articleCount 記事数
             */
            public void onSuccess(List<EntryAll> articleList, int articleCount);

        }

        /**
         * 記事取得時のリスナ
         */
        interface OnGetArticleListener extends GetErrorListener {

            /**
             *
             * 通信、データ取得に成功
             *
             * @param entryAll 記事
             */
            public void onSuccess(EntryAll entryAll);
        }

        /** サムネイル一覧取得時のリスナ */
        interface OnGetThumbnailListListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param thumbnailList サムネイル一覧
             */
            public void onSuccess(List<Thumbnail> thumbnailList);
        }

        /** センターテキスト一覧取得時のリスナ */
        interface OnGetCenterTextListListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param centerTextList 取得したテキスト一覧
             */
            public void onSuccess(List<CenterText> centerTextList);
        }

        /** タグを名前で解決する際に呼ばれる */
        interface OnResolveTagListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param tagMap 解決されたタグ一覧
             */
            public void onSuccess(Map<String, Tag> tagMap);
        }

        /** コンテンツ数を取得するときのリスナ */
        interface OnGetContentsCountListener extends GetErrorListener {

            /**
             * 通信、データ取得に成功
             *
             * @param contentCount 取得したコンテンツ数
             */
            public void onSuccess(UserContentCount contentCount);
        }

        /** タグを取得するときのリスナ */
        interface OnGetTagListener extends GetErrorListener {
            /**
             * Receives the tag that was fetched.
             */
            public void onSuccess(Tag tag);
        }
    }
}
