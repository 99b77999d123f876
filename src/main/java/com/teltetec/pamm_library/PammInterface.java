/*
 * Contract that a host object implements so the library can be configured. It is mostly setters
 * taking strings or flags for server addresses, identifiers, directories, dialogs, push, billing,
 * screen and polling options. One method takes a Location and returns one.
 */
package com.teltetec.pamm_library;

import android.location.Location;

public interface PammInterface {

    public void setPackageName(String pkg);
    public void setUrl(String url);
    public void setUpdateId(String updateid);
    public void setNoti_id(String noti_id);
    public void setFTPDirectory(String directory);
    public void setDevice_id(String device_id);
    public void setShop_id(String shop_id);
    public void setDownUrl(String downUrl);
    public void setUpGradeUrl(String url);
    public void setUpGradeUrl_Check(String url);
    public void setSOS(boolean sos);
    public void setSOS_Directory(String directory);
    public void setSOS_Directory_temp(String directory_temp);
    public void setSOS_FTPDirectory(String ftpdirectory);
    public void setLoadingImg(String id);
    public void setLoadingDialog(boolean loadingdialog);
    public void setLoadingDialog_Resource(String loadingdialog);
    public Location getUpdateLocation(Location location);
    public void setBackDialog(Boolean dialogOn);
    /**
     * Push is enabled together with its project id and url, so all three arrive in a single call.
     */
    public void setPush(boolean push , String projectID, String url);
    public void setPushNotification(boolean notification);
    public void setInAppBilling(boolean str);
    public void setInAppBilling_RSA(String str);
    public void setPushAlert(boolean alert);
    public void setStoreApp(boolean storeapp);
    public void setZoomEnable(boolean zoomvalue);
    public void setIntroFullScreen(boolean fullscreen);
    public void setMainFullScreen(boolean fullscreen);
    public void setPolling(boolean polling);

    public void setUpdateLocation(boolean location);  
	
}
