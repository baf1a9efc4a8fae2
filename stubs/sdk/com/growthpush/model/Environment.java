// Stand-in for the GrowthPush SDK's environment choice.
package com.growthpush.model;

public enum Environment {
    development, production
}
