/*
 * Shared string keys, action names and result codes for the digital-key SDK's request and reply
 * traffic. FlymeDckSdk implements this interface, so it uses these names without qualification.
 * The values are compared verbatim, with equals, against strings that arrive in callback bundles
 * and push messages. Editing one of them means the branch that depends on it no longer matches.
 */
package com.alnovia.sdk.dck;

public interface DckConstants {

    String KEY_command = "command";
    String KEY_commandId = "commandId";
    String KEY_commandParameters = "commandParameters";

    // 车辆品牌
    String KEY_VEHICLE_BRAND = "vehicleBrand";

    // 车辆id
    String KEY_VEHICLE_ID = "vehicleId";

    String KEY_VIN = "vin";

    // DK id
    String KEY_DK_ID = "key_id";

    // Flyme uid
    String KEY_FLYME_UID = "flyme_uid";

    interface VehicleCtrl {
        // 遥控操作
        interface Result {
            /**
             * Remote-control results are strings, not numbers, so compare them with equals.
             */
            String SUCCESS = "1";
            String FAILED = "2";
            String CMD_SENT = "3";
        }

        // 灯鸣控制
        interface LightBorn {
            /**
             * KEY names the control parameter. Its value picks horn only ("1"), light only ("2")
             * or both ("3").
             */
            String KEY = "rhl";
            String CMD_ID = "ac_light_horn";
            /**
             * The constants are declared with light first, but light only is "2" and horn only is
             * "1", so choose a value by its name, not by its position.
             */
            String VALUE_LIGHT_ONLY = "2";
            String VALUE_HORN_ONLY = "1";
            String VALUE_LIGHT_HORN = "3";
        }

    }

    interface VehicleStatus {
        // 车况
        interface DataType {
            /**
             * These are lower-case category names, and ALL sits beside the specific categories as
             * one more name.
             */
            String ENGINE = "engine";
            String LIGHTING = "lighting";
            String DOOR = "door";
            String SAFE = "safe";
            String TCAM = "tcam";
            String CLIMATE = "climate";
            String BASIC = "basic";
            String RUNNING = "running";
            String BATTERY = "battery";
            String FRAGRANCE = "fragrance";
            String INDICATOR = "indicator";
            String WINDOW = "window";
            String TYRE = "tyre";
            String LOCATION = "location";
            String ENVIRONMENT = "environment";
            String MAINTAIN = "maintain";
            String ALL = "all";
        }
    }


    // 消息回调
    interface NotificationEvent extends RequestAction {
        /**
         * Because this interface extends RequestAction, every request action name can also be
         * reached through it. EVENT_KEY is a bundle key separate from REQ_ACTION_KEY.
         */
        String EVENT_KEY = "cb_event";
        // 车辆控制结果回调
        String EVENT_VEHICLE_CTRL_RESULT = "event_vehicle_ctrl_result";
    }

    // 请求方法匹配
    interface RequestAction {
        /**
         * FlymeDckSdk.callback reads this key to choose a parser. The same REQ_* constants are
         * passed to sendRequest when sending and matched here when a reply arrives.
         */
        String REQ_ACTION_KEY = "request_action";

        // 请求数据匹配
        String REQ_QUERY_DK = "dk_query";
        /**
         * REQ_QUERY_DKs replies are parsed as a DckResp holding a list of DCK. REQ_QUERY_DK
         * replies are parsed as a DckResp holding one DCK.
         */
        String REQ_QUERY_DKs = "dk_query_all";

        // 车辆列表
        String REQ_ACTION_queryVehicleList = "queryVehicleList";

        // 车辆状态列表
        String REQ_ACTION_queryVehicleStatusList = "queryVehicleStatusList";

        // 单辆车的实时状态
        String REQ_ACTION_queryVehicleStatus = "queryVehicleStatus";

        // 车辆长连接状态
        String REQ_ACTION_queryVehicleConnStatus = "queryVehicleConnStatus";

        // 车辆信息接口
        String REQ_ACTION_queryVehicleInfo = "queryVehicleInfo";

        // 遥控指令发送
        String REQ_ACTION_controlVehicle = "controlVehicle";

        // 根据车辆ID获取车架号(VIN)
        String REQ_ACTION_queryVinByVehicleId = "queryVinByVehicleId";

        // 被动消息
        String REQ_ACTION_onReceivePushMsg = "onReceivePushMsg";

        // DCK Service 死亡回调
        String REQ_ACTION_serviceDied = "serviceDied";

        // 鉴权
        String REQ_ACTION_permissionGranted = "permissionGranted";

        // 车辆状态实时推送
        String REQ_ACTION_vehicleStatusChange = "vehicleStatusChange";
    }

    interface BaseParam {
        /**
         * KEY_DATA carries JSON text in both directions: the serialized IDckReq on the way out,
         * and the DckResp that is parsed on the way back.
         */
        String KEY_CODE = "result_code";
        String KEY_MSG = "result_msg";
        String KEY_DATA = "data";
        String KEY_DATA_MSG = "message";
    }

    interface ResultCode {
        String FLYME_TOKEN_INVALID = "401";
        /**
         * The codes are strings of different lengths ("0000" and a seven-digit code among them),
         * so compare them as strings. FlymeDckSdk itself sets SUCCESS on the responses it builds
         * from pushed vehicle lists.
         */
        String SUCCESS = "0000";
        String FLYME_PAY_PERMISSION_USER_CANCEL_CONFIRMED = "1004";
        String USER_CANCEL = "1000";
        String FLYME_PAY_LOGIN_FAIL = "1005";
        String FLYME_PAY_DATA_NOT_SYNCED = "1002";
        String FLYME_PAY_PERMISSION_USER_NOT_CONFIRMED = "1001";
        String NETWORK_NOT_AVAILABLE = "1003";
        String FLYME_PAY_USER_NOT_LOGIN_TIMEOUT = "1006";
        String FLYME_PAY_USER_CANCEL_LOGIN = "1007";
        String VEHICLE_OEM_TOKEN_INVALID = "1005499";
    }

    interface ResultMessage {
        /**
         * These are user-facing texts, paired with ResultCode only by constant name.
         * VEHICLE_OEM_TOKEN_INVALID has no entry here.
         */
        String SUCCESS = "成功";
        String FLYME_PAY_DATA_NOT_SYNCED = "数据未同步";
        String FLYME_PAY_PERMISSION_USER_CANCEL_CONFIRMED = "用户取消授权";
        String USER_CANCEL = "用户取消";
        String FLYME_PAY_PERMISSION_USER_NOT_CONFIRMED = "用户未授权";
        String NETWORK_NOT_AVAILABLE = "网络不可用，请联网后重试";
        String FLYME_PAY_USER_NOT_LOGIN_TIMEOUT = "用户未登录账号";
        String FLYME_PAY_LOGIN_FAIL = "获取token失败，请稍后重试";
        String FLYME_PAY_USER_CANCEL_LOGIN = "用户取消登录账号";
        String FLYME_TOKEN_INVALID = "账号已失效，请重新登录";
    }
}
