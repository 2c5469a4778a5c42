/*
 * Holds shared settings: the API base address, a logging switch, and the HTTP connect and read
 * timeouts in milliseconds that CommonActivity.postRequest applies. It also holds API operation
 * names as plain strings.
 */
package com.evvenex.cwadmin.helper;

public interface Constant
{
    // the CMS API's base address; the system property cms.base_url points it elsewhere
    public static final String BASE_URL = System.getProperty("cms.base_url", "http://203.0.113.10/CMSAPI/api/CentMangApi/");
    public static final boolean SHOULD_LOG_SHOW = true;
    /**
     * 30000 ms gives each request 30 seconds to connect and another 30 seconds per read.
     */
    public static final int CONN_TIME_OUT = 30000;
    public static final int READ_TIME_OUT = 30000;

    public static final String EmployeeLogin = "EmployeeLogin";

    public static final String GetCalculatorData = "GetCalculatorData";
    public static final String UpdateCalculatorData = "UpdateCalculatorData";

    public static final String DownloadCenterData = "DownloadCenterData";
    public static final String GetCenterData = "GetCenterData";

    public static final String UploadTableList = "UploadTableList";
    public static final String DownloadTableList = "DownloadTableList";

    public static final String SupModelList = "SupModelList";
    public static final String FarmerDetails = "FarmerDetails";
}
