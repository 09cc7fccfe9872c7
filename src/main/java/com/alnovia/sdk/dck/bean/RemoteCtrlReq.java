/*
 * Builds the body of a remote control request for one vehicle: the constructor fixes brand, OEM id
 * and VIN, and each static factory then sets a command id, a start or stop command taken from
 * isOpen, and a list of key and value parameters. toString renders the result through Gson, which
 * leaves out any field that is still null, so a factory that never sets the list or the command
 * sends no such key.
 */
package com.alnovia.sdk.dck.bean;

import com.alnovia.sdk.dck.bean.RemoteCtrlCmd.CommandParameter;
import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RemoteCtrlReq extends IDckReq {

    @SerializedName("vin")
    private String vin;

    @SerializedName("vehicleOemId")
    private String vehicleOemId;

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    @SerializedName("command")
    private String command;

    @SerializedName("commandId")
    private String commandId;

    /**
     * Depending on the factory this is an empty list, a filled list or null, which serialize as
     * [], the entries, or no key at all.
     */
    @SerializedName("commandParameters")
    private List<CommandParameter> commandParameters;

    public RemoteCtrlReq(String vehicleBrand, String vehicleOemId, String vin) {
        this.vehicleBrand = vehicleBrand;
        this.vehicleOemId = vehicleOemId;
        this.vin = vin;
    }

    /**
     * Sends ac_car_lock with start when isOpen is true and stop otherwise, plus an empty parameter
     * list that still appears in the JSON as an empty array.
     */
    public static RemoteCtrlReq createLock(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        List<CommandParameter> list = new ArrayList<>();
        req.commandId = "ac_car_lock";
        req.command = isOpen ? "start" : "stop";
        req.setCommandParameters(list);
        return req;
    }

    /**
     * Same shape as createLock, with the command id ac_trunk_lock and an empty parameter list.
     */
    public static RemoteCtrlReq createTrunk(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        List<CommandParameter> list = new ArrayList<>();
        req.commandId = "ac_trunk_lock";
        req.command = isOpen ? "start" : "stop";
        req.setCommandParameters(list);
        return req;
    }

    public static RemoteCtrlReq createRES(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "rc_engine";
        List<CommandParameter> list = new ArrayList<>();
        // Start and stop send different parameters: start carries operation 1, engStrtType 1 and
        // duration 600, while stop carries only engStrtType 1.
        if (isOpen) {
            req.command = "start";
            list.add(new CommandParameter("operation", "1"));
            list.add(new CommandParameter("engStrtType", "1"));
            list.add(new CommandParameter("duration", "600"));
        } else {
            req.command = "stop";
            list.add(new CommandParameter("engStrtType", "1"));
        }
        req.setCommandParameters(list);
        return req;
    }

    /**
     * 车窗
     */
    public static RemoteCtrlReq createWindow(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "ac_window";
        req.command = isOpen ? "start" : "stop";
        // No parameter list is set here, so commandParameters stays null and is omitted from the
        // JSON.
        return req;
    }

    /**
     * 车窗，带目标和位置参数
     */
    public static RemoteCtrlReq createWindow2(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen, int target, int pos) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "rc_window_2";
        List<CommandParameter> list = new ArrayList<>();
        if (isOpen) {
            req.command = "start";
            // Integers become strings by concatenation; for example, target 1 and pos 50 give the
            // values 1 and 50 as text.
            list.add(new CommandParameter("target", target + ""));
            list.add(new CommandParameter("pos", pos + ""));
        } else {
            // On stop the target and pos arguments are ignored and the list is sent empty.
            req.command = "stop";
        }
        req.setCommandParameters(list);
        return req;
    }

    /**
     * 车灯+喇叭
     */
    public static RemoteCtrlReq createRHL(String vehicleBrand, String vehicleOemId, String vin, int type) {
        // No command is set, so the command key is absent from the JSON, and only the command id
        // and the rhl parameter are sent.
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "ac_light_horn";
        List<CommandParameter> list = new ArrayList<>();
        // type is passed through unchecked, so 3 yields the value 3, which matches LightHorn
        // value_light_horn, while any other int is sent as given.
        list.add(new CommandParameter("rhl", type + ""));
        req.setCommandParameters(list);
        return req;
    }

    /**
     * 座椅加热
     */
    public static RemoteCtrlReq createSeatsHeat(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen, String value) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "ac_seat_heat";
        List<CommandParameter> list = new ArrayList<>();
        // Level 2 and duration 18 are fixed and sent for both start and stop; only the command
        // changes with isOpen.
        req.command = isOpen ? "start" : "stop";
        list.add(new CommandParameter("level", "2"));
        list.add(new CommandParameter("duration", "18"));
        // Concatenating with an empty string turns a null value into the text null, so a missing
        // seat value is sent as that string rather than dropped.
        list.add(new CommandParameter("heat", value + ""));
        req.setCommandParameters(list);
        return req;
    }

    /**
     * 座椅通风
     */
    public static RemoteCtrlReq createSeatsVent(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen, String value) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "ac_seat_ventilate";
        List<CommandParameter> list = new ArrayList<>();
        req.command = isOpen ? "start" : "stop";
        list.add(new CommandParameter("level", "2"));
        list.add(new CommandParameter("duration", "18"));
        // Same rule as in createSeatsHeat: a null value is sent as the text null.
        list.add(new CommandParameter("ventilation", value + ""));
        req.setCommandParameters(list);
        return req;
    }

    public static RemoteCtrlReq createRCETemp(String vehicleBrand, String vehicleOemId, String vin, boolean isOpen, String temperature) {
        RemoteCtrlReq req = new RemoteCtrlReq(vehicleBrand, vehicleOemId, vin);
        req.commandId = "ac_conditioner";
        req.command = isOpen ? "start" : "stop";
        // Parameters are attached only on start, so a stop request has no commandParameters key at
        // all.
        if (isOpen) {
            List<CommandParameter> list = new ArrayList<>();
            // The temperature string is used as given; if it is null, Gson omits the value key
            // from this parameter object.
            list.add(new CommandParameter("temp", temperature));
            list.add(new CommandParameter("duration", "18"));
            list.add(new CommandParameter("conditioner", "1"));
            list.add(new CommandParameter("level", "2"));
            req.setCommandParameters(list);
        }
        return req;
    }

    public String getCommand() {
        return command;
    }

    public String getCommandId() {
        return commandId;
    }

    public List<CommandParameter> getCommandParameters() {
        return commandParameters;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleOemId() {
        return vehicleOemId;
    }

    public String getVin() {
        return vin;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setCommandParameters(List<CommandParameter> commandParameters) {
        this.commandParameters = commandParameters;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleOemId(String vehicleOemId) {
        this.vehicleOemId = vehicleOemId;
    }

    /**
     * Returns this, so the VIN can be replaced in a chain right after a factory call.
     */
    public RemoteCtrlReq setVin(String vin) {
        this.vin = vin;
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
