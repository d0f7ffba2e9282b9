/*
 * native-lib: the ad and Firebase ids that FireBaseInitializeApp splits on "::".
 * Each field is a placeholder naming what goes there; put the real ids in before a release.
 */
#include <jni.h>

/* publisher id, app id, banner unit, interstitial unit, native unit, merchant id, in-app public key, firebase key */
JNIEXPORT jstring JNICALL
Java_com_talverel_dev_cng_pump_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "YOUR_ADMOB_PUBLISHER_ID::YOUR_ADMOB_APP_ID::YOUR_ADMOB_BANNER_ID::YOUR_ADMOB_INTERSTITIAL_ID::"
            "YOUR_ADMOB_NATIVE_ID::YOUR_MERCHANT_ID::YOUR_INAPP_PUBLIC_KEY::YOUR_FIREBASE_KEY");
}

/* field 0 unused, native id, interstitial id */
JNIEXPORT jstring JNICALL
Java_com_talverel_dev_cng_pump_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "YOUR_FB_PLACEMENT::YOUR_FB_NATIVE_ID::YOUR_FB_INTERSTITIAL_ID");
}
