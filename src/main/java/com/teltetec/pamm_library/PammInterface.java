package com.teltetec.pamm_library;

import android.location.Location;

/**
 * Configuration setters for the host app; the string values feed stored preferences such as
 * packageName, noti_id, shop_id and device_id read elsewhere.
 */
public interface PammInterface {

    public void setPackageName(String pkg);
    public void setUrl(String url);
    public void setUpdateId(String directory);
    /**
     * Must be a numeric drawable resource id in string form; it is parsed with Integer.parseInt
     * when notifications are built.
     */
    public void setNoti_id(String noti_id);
    public void setFTPDirectory(String gsonUrl);
    public void setDevice_id(String device_id);
    public void setShop_id(String shop_id);
    public void setDownUrl(String directory);
    public void setUpGradeUrl(String str);
    public void setUpGradeUrl_Check(String str);
    public void setSOS(boolean bool);
    public void setSOS_Directory(String directory);
    public void setSOS_Directory_temp(String directory);
    public void setSOS_FTPDirectory(String directory);
    public void setLoadingImg(String directory);
    public void setLoadingDialog(boolean bool);
    public void setLoadingDialog_Resource(String directory);
    public Location getUpdateLocation(Location location);
    public void setBackDialog(Boolean bool);
    public void setPush(boolean setPush , String messageId, String senderId);
    public void setPushNotification(boolean str);
    public void setInAppBilling(boolean str);
    public void setInAppBilling_RSA(String str);
    public void setPushAlert(boolean str);
    public void setStoreApp(boolean str);
    public void setZoomEnable(boolean str);
    public void setIntroFullScreen(boolean str);
    public void setMainFullScreen(boolean str);
    /**
     * Controls the "polling" preference that Comm checks before doing anything on each alarm tick.
     */
    public void setPolling(boolean polling);

    public void setUpdateLocation(boolean str);  
	
}
