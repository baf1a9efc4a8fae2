/*
 * Int dialog IDs in three bands: 1001 to 1009, 1101 to 1105, and 2000. No value appears twice, so
 * an ID identifies exactly one constant.
 */
package jp.dallevan.constant;

public class DialogIdConst {
	
	 public static final int LOGIN_OFFLINE_ERROR = 1001;
     public static final int LOGIN_ERROR = 1002;
     public static final int LOGIN_ERROR_NO_LOGUOUT = 1003;
     public static final int OAUTH = 1004;
     public static final int POST_UNOTHORIZED_ERROR = 1005;
     public static final int POST_ERROR = 1006;
     public static final int RETRY_USER_UPDATE = 1007;
     public static final int MAINTENANCE_ERROR = 1008;
     public static final int DECA_MAINTENANCE_ERROR = 1009;

     // dev画面のDialog
     public static final int DIALOG_TYPE_SYSTEM_INFO = 1101;
     public static final int DIALOG_TYPE_AMEBA_MAINTENANCE = 1102;
     public static final int DIALOG_TYPE_FORCE_UPDATE = 1103;
     /**
      * 1105 below continues this run, so the next unused number in the 11xx band is 1106.
      */
     public static final int DIALOG_TYPE_REVIEW_REQUEST = 1104;

     // 共通
     public static final int DIALOG_FINISH_CONFIRMATION = 1105;
     
     // ユーザー退会
     public static final int CONFIRM_MSG_DELETE_USER = 2000;
     
    

}
