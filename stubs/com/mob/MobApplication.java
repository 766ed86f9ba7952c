package com.mob;

import android.app.Application;

/**
 * Stand-in replacement for com.mob.MobApplication of MobSDK / ShareSDK (not served by the Maven registry): the
 * Application base class the app extends. The real one registers the app with Mob's servers; this one only lets the
 * code run, so it adds nothing to android.app.Application.
 */
public class MobApplication extends Application {
}
