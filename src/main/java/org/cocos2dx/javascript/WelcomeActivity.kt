/*
 * Launch screen that first settles privacy consent, then picks a splash ad point and hands control
 * to the game activity. onCreate calls initPrivacy. Agreeing in the dialog stores a flag and
 * requests phone and SMS permissions, and either result of that request leads to showAd. showAd
 * asks the server for an ad point through GameLogicUtil. Returned data goes to sdkLogic, while a
 * failure or null data falls back to localLogic, which picks a random key from three
 * application-level key lists. Both paths end in showAdSplash, which posts a track event and
 * schedules a splash task 1.5 seconds later; goMain starts AppActivity and closes this screen.
 */
package org.cocos2dx.javascript

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.util.Random
import java.util.Timer
import org.cocos2d.demo.R
import org.cocos2dx.javascript.adkt.AdManager
import org.cocos2dx.javascript.bean.AdPointBean
import org.cocos2dx.javascript.bean.PrivacyModel
import org.cocos2dx.javascript.http.GameLogicUtil
import org.cocos2dx.javascript.track.TrackEventCode
import org.cocos2dx.javascript.util.DeviceUtil
import org.cocos2dx.javascript.util.ScreenUtil
import org.cocos2dx.javascript.util.SharedPreferencesUtils
import org.cocos2dx.javascript.widget.PrivacyDialog
import org.cocos2dx.javascript.widget.PrivacyView

class WelcomeActivity : Activity() {
    /**
     * Created on first access, which happens in onCreate after super.onCreate, so the activity is
     * already usable as a context.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(
            this
        )
    }

    companion object {
        val TAG = WelcomeActivity::class.simpleName
    }

    var adManager: AdManager = AdManager()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.hideBottomUIMenu(this)
        setContentView(R.layout.activity_welcome)

        initPrivacy(this)

    }

    //#region 隐私弹窗
    fun initPrivacy(context: Context) {
        // The flag is written only when the user taps agree, so once it is stored, later launches
        // go straight to showAd.
        if (!preferences.isShowPrivacy) {
            val privacyModel = PrivacyView.parseJsonData(context)
            // The dialog is skipped only when the model's hide field is exactly "1", and then the
            // app goes straight on; otherwise it is shown on each launch until the user agrees,
            // with empty texts when the privacy data can't be read.
            if (privacyModel == null || !"1".equals(privacyModel.hide)) {
                showPrivacyDialog(context, privacyModel ?: PrivacyModel(null, null, null))
            } else {
                showAd()
            }
        } else {
            showAd()
        }
    }

    //#region 隐私弹窗
    private fun showPrivacyDialog(context: Context, privacyModel: PrivacyModel) {
        val privacyDialog = PrivacyDialog(context, privacyModel)
        privacyDialog.setCanceledOnTouchOutside(true)
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, and this later call
        // turns cancelation off again, so neither the back key nor an outside touch closes the
        // dialog.
        privacyDialog.setCancelable(false)
        privacyDialog.show()
        privacyDialog.setExit("退出", PrivacyExitListener(privacyDialog))
        privacyDialog.setAgree("同意", object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyDialog.dismiss()
                // Consent is stored before the permission request, so it sticks whatever the user
                // then decides about permissions.
                preferences.setShowPrivacy(true)
                requestPermissions(this@WelcomeActivity)
            }
        })

    }

    //#endregion
    //#endregion

    //#region 展示广告

    fun showAd() {
        // The splash flow ends in goMain().
        fetchLoadSplashApi()
    }
    //#endregion

    //#region 广告逻辑 和 视图回调监听
    //广告逻辑分两种：
    fun fetchLoadSplashApi() {
        //1.根据请求后台实现逻辑
        GameLogicUtil.gameLogicLoadSplash(this, object : GameLogicUtil.LoadVideoCallBack {
            // data may be null, and sdkLogic handles that by falling back to localLogic.
            override fun onSuccess(data: AdPointBean?) {
                //请求成功
                //进行ID 和 SDK 平台的确定
                sdkLogic(data)
            }

            // A failure code and a server failure are handled the same way, by the local random
            // choice.
            override fun onFailed(code: Int) {
                //走本地逻辑
                localLogic()
            }

            override fun onServerFailed() {
                //请求失败
                //走本地逻辑
                localLogic()
            }

        })
    }
    //2.根据本地逻辑走

    fun localLogic() {
        //进行随机数来确定id 和 SDK 平台
        //判断SDK没有为空的 随机选择
        var adPointId: String = ""

        // The lists are tried in a fixed order, and a later list is used only when every earlier
        // one is empty, so choices never mix platforms. For example, with three csj keys,
        // nextInt(3) returns 0 to 2; a result of 1 gives "ad_splash_" plus key[1]. If all three
        // lists are empty, adPointId stays empty and is still passed on.
        if (AppKtApplication.csjSplashMapKey.size > 0) {
            val index: Int = Random().nextInt(AppKtApplication.csjSplashMapKey.size)
            adPointId = "ad_splash_" + AppKtApplication.csjSplashMapKey[index]
        } else if (AppKtApplication.gdtSplashMapKey.size > 0) {
            val index: Int = Random().nextInt(AppKtApplication.gdtSplashMapKey.size)
            adPointId = "ad_splash_" + AppKtApplication.gdtSplashMapKey[index]
        } else if (AppKtApplication.baiduSplashMapKey.size > 0) {
            val index: Int = Random().nextInt(AppKtApplication.baiduSplashMapKey.size)
            adPointId = "ad_splash_" + AppKtApplication.baiduSplashMapKey[index]
        }

        // The local path names no platform, so an empty platform string is passed along with the
        // chosen id.
        showAdSplash("", adPointId)

    }


    //请求数据返回之后加载
    fun sdkLogic(adPoint: AdPointBean?) {
        var adPointId: String = ""
        // apply returns its non-null receiver, so the run branch below is taken only when adPoint
        // is null. An appId of 7 gives "ad_splash_7".
        adPoint?.apply {
            adPointId = "ad_splash_" + adPoint.appId.toString()
            showAdSplash(adPoint.platform, adPointId)
        } ?: run {
            // 走本地逻辑
            localLogic()
        }
    }

    //展示广告
    fun showAdSplash(platform: String, adPointId: String) {
        Log.d("TAG", "加载闪屏广告: $platform,$adPointId")
        // The track record is posted at once, with the same id the delayed task will use.
        GameLogicUtil.postTrackRecord(this, TrackEventCode.SPLASH.eventCode, adPointId)
        //设置定时任务1.5秒后显示
        val triggerTimer = Timer()
        // java.util.Timer runs the task on its own background thread once 1500 ms have passed, not
        // on the main thread.
        triggerTimer.schedule(ScheduledSplashTask(this, adPointId, platform), 1500)
    }
    //#endregion

    //#region 启动主页面
    fun goMain() {
        displayDeviceInfo()
        val intent = Intent(this, AppActivity::class.java)
        // finish() follows startActivity, so pressing back in AppActivity does not return to this
        // screen.
        startActivity(intent) //执行跳转
        // 关闭当前页面
        this.finish()
    }

    //#endregion


    //#region 请求权限
    private fun requestPermissions(context: Context) {
        XXPermissions.setDebugMode(false) // 设置调试模式
        // 申请权限
        XXPermissions.with(context)
            .permission(
                Permission.READ_PHONE_STATE,
                Permission.READ_SMS,
                Permission.READ_PHONE_NUMBERS
            )
            .request(object : OnPermissionCallback {
                // The all flag is ignored; any grant continues the ad flow.
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    showAd()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // 不管什么状况，都执行广告逻辑
                    showAd()
                    // showAd has already started before this point, so a permanent denial opens
                    // the system settings page on top of the running ad flow.
                    if (never) {
                        // 如果权限被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(this@WelcomeActivity, permissions)
                    }
                }
            })
    }

    //#endregion

    //#region 获取手机的基本信息
    /**
     * 获取手机的基本信息
     */
    private fun displayDeviceInfo() {
        // 输出设备的唯一标志
        Log.d(TAG, "设备的唯一标识: " + DeviceUtil.getDeviceId(this))
        // 获取手机品牌
        Log.d(TAG, "手机品牌: " + DeviceUtil.phoneBrand)
        // 获取手机型号
        Log.d(TAG, "手机型号: " + DeviceUtil.phoneModel)
        // 获取手机Android API等级（22、23 ...）
        Log.d(TAG, "手机Android API等级: " + DeviceUtil.buildLevel)
        // 获取手机Android 版本（4.4、5.0、5.1 ...）
        Log.d(TAG, "手机Android 版本: " + DeviceUtil.buildVersion)
        // 当前App进程的id
        Log.d(TAG, "当前App进程的id: " + DeviceUtil.appProcessId)
        // 当前App进程的Name
        Log.d(
            TAG,
            "当前App进程的Name: " + DeviceUtil.getAppProcessName(this, DeviceUtil.appProcessId)
        )
        // 是否平板
        Log.d(TAG, "是否平板: " + DeviceUtil.isPad(this))
        // IP地址
        Log.d(TAG, "IP地址: " + DeviceUtil.ipAddress)
        // MAC地址
        Log.d(TAG, "MAC地址: " + DeviceUtil.macAddress)
    }

    //#endregion
}
