/*
 * Turns a list of Android permission strings into a localized, readable description built from
 * string resources. getPermissionNames runs permissionsToNames and passes its result to
 * listToString. permissionsToNames matches each permission by exact string in a switch, lets
 * several permissions share one label, and picks some labels by the running SDK level or by what
 * else is in the list. Permissions it does not recognise add nothing, and an empty label list
 * becomes the generic unknown label when joined. The class keeps no state; each call reads only
 * its arguments and Build.VERSION.SDK_INT.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.os.Build;

import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限名称转换工具类<br></br>
 * 用于转换传统权限常量名转成中文，便于理解。
 */
public final class PermissionNameConvert {
    /**
     * 获取权限名（外部）
     *
     * @param context
     * @param permissions 动态权限列表
     * @return
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        // Example: [CAMERA, RECORD_AUDIO, CAMERA] gives the camera and microphone labels, each
        // once, joined with "、". A null permission list, or one where no entry is matched, reaches
        // listToString empty and comes back as the unknown label.
        return listToString(context, permissionsToNames(context, permissions));
    }


    /**
     * 根据权限集获取权限文本描述（内部）
     *
     * @param context
     * @param permissions
     * @return 权限对应中文描述，集合中不重复
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {

        // 存储权限描述文本的集合
        List<String> tempPermissionText = new ArrayList<>();
        // Every label comes from context.getString, so a null context returns the empty list
        // before any lookup.
        if (context == null) {
            return tempPermissionText;
        }
        // A null permission list is handled the same way, as an empty result rather than an
        // exception.
        if (permissions == null) {
            return tempPermissionText;
        }

        // Output order follows the first time each label is produced. Each case adds its label
        // only if the list does not already hold it, so labels stay unique while permissions that
        // share a label collapse to one entry. Example: READ_CALENDAR then WRITE_CALENDAR gives a
        // single calendar entry.
        for (String permission : permissions) {
            // A switch on a String compares with equals, so a null element inside the list throws
            // NullPointerException here.
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":{
                    //允许读写日历
                    String permissionText = context.getString(R.string.common_permission_calendar);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                // Below API 33 (TIRAMISU) this permission adds no label at all, so on older
                // devices it is left out of the text entirely.
                case "android.permission.READ_MEDIA_AUDIO":{
                    //允许读写媒体音频
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionText = context.getString(R.string.common_permission_music_and_audio);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                }break;
                //授予应用访问用户选择的照片的权限
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                // The user-selected visual media, image and video permissions all share one
                // image-and-video label, and like audio they contribute only on API 33 and above.
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":{
                    //允许读写图片和影像
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionText = context.getString(R.string.common_permission_image_and_video);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                }break;
                // Added only on API 29 (Q) and above; on older devices this permission produces
                // nothing.
                case "android.permission.ACCESS_MEDIA_LOCATION":
                    //访问 Media Location
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String permissionText = context.getString(R.string.common_permission_access_media_location);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                    break;
                // Read and write storage share one label with no SDK check, so requesting both
                // still shows one storage entry.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":{
                    //允许读写外部储存
                    String permissionText = context.getString(R.string.common_permission_storage);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //所有文件访问权限
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // Added only on API 30 (R) and above; lower levels skip it silently.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String permissionText = context.getString(R.string.common_permission_all_file_access);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                    break;
                // Five SMS, MMS and WAP push permissions all map to the one SMS label.
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.SEND_SMS":{
                    String permissionText = context.getString(R.string.common_permission_sms);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                // GET_ACCOUNTS is grouped with the contacts permissions under the contacts label.
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS": {
                    String permissionText = context.getString(R.string.common_permission_contacts);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                case "android.permission.ACCESS_FINE_LOCATION":
                    //精确定位和粗略定位的权限
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION": {
                    String permissionText;
                    // The three location permissions reach this one block. The background label is
                    // chosen only on API 29 and above when the whole input list holds neither
                    // ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION, which is possible only when
                    // the current entry is ACCESS_BACKGROUND_LOCATION. Example:
                    // [ACCESS_BACKGROUND_LOCATION] on API 30 gives the background label, while
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives the plain location
                    // label once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        permissionText = context.getString(R.string.common_permission_location_background);
                    } else {
                        permissionText = context.getString(R.string.common_permission_location);
                    }
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                } break;
                case "android.permission.CAMERA": {
                    String permissionText = context.getString(R.string.common_permission_camera);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //读取电话权限
                case "android.permission.CALL_PHONE":
                // CALL_PHONE through ADD_VOICEMAIL, including one permission outside the
                // android.permission namespace, all map to the phone label.
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":{
                    String permissionText = context.getString(R.string.common_permission_phone);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //通话记录的权限
                case "android.permission.PROCESS_OUTGOING_CALLS":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":{
                    // On API 29 and above the call-log permissions get their own label; below that
                    // they reuse the phone label. So [READ_PHONE_STATE, READ_CALL_LOG] on API 28
                    // yields one phone entry, because the contains check drops the second copy.
                    String permissionText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.getString(R.string.common_permission_call_logs) : context.getString(R.string.common_permission_phone);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                case "android.permission.ACTIVITY_RECOGNITION": {
                    String permissionText;
                    // API 30 and above and lower levels use different label resources, but either
                    // way exactly one entry is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permissionText = context.getString(R.string.common_permission_activity_recognition_api30);
                    } else {
                        permissionText = context.getString(R.string.common_permission_activity_recognition_api29);
                    }
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                } break;
                case "android.permission.RECORD_AUDIO": {
                    String permissionText = context.getString(R.string.common_permission_microphone);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                case "android.permission.BODY_SENSORS":
                    //后台传感器权限获取
                case "android.permission.BODY_SENSORS_BACKGROUND": {
                    String permissionText;
                    // This follows the location rule. The background label is used only on API 33
                    // and above when BODY_SENSORS itself is absent from the whole list, so
                    // [BODY_SENSORS, BODY_SENSORS_BACKGROUND] gives only the plain body-sensor
                    // label once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !permissions.contains("android.permission.BODY_SENSORS")) {
                        permissionText = context.getString(R.string.common_permission_body_sensors_background);
                    } else {
                        permissionText = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //状态栏通知权限
                case "android.permission.POST_NOTIFICATIONS":
                    //安卓13中，允许接收通知的变更
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Below API 33 POST_NOTIFICATIONS adds nothing to the result.
                        String permissionText = context.getString(R.string.common_permission_post_notifications);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                    break;
                //通知权限
                case "android.permission.NOTIFICATION_SERVICE":{
                        // NOTIFICATION_SERVICE and BIND_NOTIFICATION_LISTENER_SERVICE produce two
                        // distinct labels, and neither is gated by SDK level.
                        String permissionText = context.getString(R.string.common_permission_allow_notifications);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //通知访问权限
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    {
                        String permissionText = context.getString(R.string.common_permission_allow_notifications_access);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                    break;
                //允许其他应用覆盖，相当于悬浮窗
                case "android.permission.SYSTEM_ALERT_WINDOW":{
                    // From here down to SCHEDULE_EXACT_ALARM, and again for BIND_VPN_SERVICE, each
                    // special-access permission has its own label and no SDK check.
                    String permissionText = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //画中画权限
                case "android.permission.PICTURE_IN_PICTURE":{
                        String permissionText = context.getString(R.string.common_permission_picture_in_picture);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //允许安装未知应用权限
                case "android.permission.REQUEST_INSTALL_PACKAGES":{
                        String permissionText = context.getString(R.string.common_permission_install_unknown_apps);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //修改系统设置权限
                case "android.permission.WRITE_SETTINGS":{
                        String permissionText = context.getString(R.string.common_permission_modify_system_settings);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //勿扰模式访问权限
                case "android.permission.ACCESS_NOTIFICATION_POLICY":{
                    String permissionText = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                //获取已安装应用列表
                case "com.android.permission.GET_INSTALLED_APPS":{
                        String permissionText = context.getString(R.string.common_permission_get_installed_apps);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //允许使用应用使用情况权限
                case "android.permission.PACKAGE_USAGE_STATS":{
                        String permissionText = context.getString(R.string.common_permission_apps_with_usage_access);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //忽略电池优化权限
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":{
                        String permissionText = context.getString(R.string.common_permission_ignore_battery_optimize);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                //精确的提醒和闹钟权限
                case "android.permission.SCHEDULE_EXACT_ALARM":{
                    String permissionText = context.getString(R.string.common_permission_alarms_reminders);
                    if (!tempPermissionText.contains(permissionText)) {
                        tempPermissionText.add(permissionText);
                    }
                }break;
                case "android.permission.NEARBY_WIFI_DEVICES":{
                    //附近设备权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // NEARBY_WIFI_DEVICES shares the nearby-devices label with the Bluetooth
                        // permissions below. Requesting both groups on API 33 and above therefore
                        // still yields a single entry.
                        String permissionText = context.getString(R.string.common_permission_nearby_devices);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                }break;
                //允许使用VPN
                case "android.permission.BIND_VPN_SERVICE": {
                        String permissionText = context.getString(R.string.common_permission_vpn);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                }break;
                case "android.permission.BLUETOOTH_ADVERTISE":
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_SCAN":{
                    // 31 is API level S. Below it the three Bluetooth permissions add nothing.
                    if (Build.VERSION.SDK_INT >= 31) {
                        String permissionText = context.getString(R.string.common_permission_nearby_devices);
                        if (!tempPermissionText.contains(permissionText)) {
                            tempPermissionText.add(permissionText);
                        }
                    }
                }break;

                // Any other string, including custom or misspelled permissions, is ignored without
                // error.
                default:
                    break;
            }
        }
        // The result may be empty but is never null, and it holds no duplicate labels.
        return tempPermissionText;
    }

    /**
     * 转成 aa、bb、cc 这种格式
     *
     * @param permissionText
     * @param context
     * @return
     */
    public static String listToString(Context context, List<String> permissionText) {
        // A null or empty list returns the unknown label resource instead of an empty string.
        if (permissionText == null || permissionText.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        StringBuilder builder = new StringBuilder();
        for (String permission : permissionText) {
            // The length check decides whether a separator goes before the item, so the first item
            // has none. Example: ["A", "B", "C"] becomes "A、B、C".
            if (builder.length() == 0) {
                builder.append(permission);
            }else {
                builder.append("、").append(permission);
            }
        }
        return builder.toString();
    }
}
