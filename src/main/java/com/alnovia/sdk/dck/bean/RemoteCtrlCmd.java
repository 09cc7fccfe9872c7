/*
 * Groups the string constants for remote control commands: each nested interface names a command
 * id and, through its Parameters interface, the parameter keys and values that command takes,
 * while CommandParameter is the key and value pair placed in a request's parameter list.
 * RemoteCtrlReq writes the same ids and keys as string literals instead of reading these
 * constants, so editing a value here does not change what it sends.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

public class RemoteCtrlCmd {
    /**
     * Gson writes each instance as an object with the keys key and value, and a null value is left
     * out of that object.
     */
    public static class CommandParameter {

        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public CommandParameter(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Fields in an interface are implicitly public static final, so each sub-interface that
     * declares its own commandId hides this empty one; ISeat declares none, so ISeat.commandId
     * resolves to the empty string.
     */
    public interface ICmd {
        /**
         * 指令id
         */
        String commandId = "";

        String command_start = "start";
        String command_stop = "stop";
    }

    public interface SeatVentilate extends ICmd{

        interface Parameters extends ISeat.Parameters {

            String key_ventilation = "ventilation";
        }

        String commandId = "ac_seat_ventilate";
    }

    /**
     * SeatHeat extends ISeat while SeatVentilate extends ICmd directly; both reach the shared seat
     * keys only through their Parameters, which extend ISeat.Parameters.
     */
    public interface SeatHeat extends ISeat {

        interface Parameters extends ISeat.Parameters {

            String key_heat_pos = "heat";
        }

        String commandId = "ac_seat_heat";
    }

    public interface ISeat extends ICmd {
        interface Parameters {

            String key_duration = "duration";

            String key_level = "level";

            /**
             * Level values are strings because every parameter value travels as a string in
             * CommandParameter.
             */
            String value_level_1 = "1";

            String value_level_2 = "2";

            /**
             * 所有座椅
             */
            String seat_all = "0";

            /**
             * 主驾驶座椅
             */
            String seat_driver = "1";

            /**
             * 副驾驶座椅
             */
            String seat_copilot = "2";

            /**
             * 方向盘加热
             */
            String seat_steering = "8";
        }
    }

    public interface Conditioner extends ICmd {
        interface Parameters {

            String key_temp = "temp";

            String key_duration = "duration";
        }

        String commandId = "ac_conditioner";
    }

    @Deprecated
    public interface SteeringHeart extends ICmd {

        interface Parameters extends ISeat.Parameters {

            /**
             * 加热参数
             */
            String key_seat = "seat";
        }

        String commandId = "ac_steering_heat";
    }

    public interface Window extends ICmd {

        String commandId = "ac_window";
    }

    public interface Trunk extends ICmd {

        String commandId = "ac_trunk_lock";
    }

    /**
     * 车灯 & 喇叭
     */
    public interface LightHorn extends ICmd {

        interface Parameters {
            String key = "rhl";

            /**
             * 车灯
             */
            String value_light = "2";

            /**
             * 喇叭
             */
            String value_horn = "1";

            /**
             * 车灯 & 喇叭
             */
            String value_light_horn = "3";
        }

        String commandId = "ac_light_horn";
    }

    public interface Lock extends ICmd {

        String commandId = "ac_car_lock";
    }

}
