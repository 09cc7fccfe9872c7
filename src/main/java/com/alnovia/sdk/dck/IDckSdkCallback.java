/*
 * Listener contract for FlymeDckSdk. Every method has an empty default body, so an implementation
 * overrides only the events it needs. Query replies arrive wrapped in DckResp, while onDckChange
 * and onVehicleConnStatusChange receive bare pushed objects. onCallback receives every reply
 * bundle raw, after any typed method for that reply.
 */
package com.alnovia.sdk.dck;

import android.os.Bundle;

import com.alnovia.sdk.dck.bean.DCK;
import com.alnovia.sdk.dck.bean.DckResp;
import com.alnovia.sdk.dck.bean.GetVehicleInfoResp;
import com.alnovia.sdk.dck.bean.GetVinByVehicleIdResp;
import com.alnovia.sdk.dck.bean.RemoteCtrlResp;
import com.alnovia.sdk.dck.bean.UspVehicle;
import com.alnovia.sdk.dck.bean.UspVehicleStatus;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;

import java.util.ArrayList;

/**
 * Flyme dck sdk callback
 *
 */
public interface IDckSdkCallback {
    default void onDckServiceDied() {}

    default void onQueryDckComplete(DckResp<DCK> dckResp) {}

    default void onQueryDckListComplete(DckResp<ArrayList<DCK>> dckListResp) {}

    default void onDckChange(DCK dck) {}

    default void onCheckPermissionResp(DckResp<Boolean> result) {}

  /**
   * This is called both for queryVehicleList replies and for VEHICLES_CHANGE pushes. For a push,
   * the response holds only data and a success code.
   */
  default void onQueryVehicleListComplete(DckResp<ArrayList<UspVehicle>> resp) {}

  default void onQueryVehicleStatusListComplete(DckResp<ArrayList<UspVehicleStatus>> resp) {}

  default void onVehicleStatusChange(UspVehicleStatus status) {}

  default void onQueryVehicleStatusComplete(DckResp<UspVehicleStatus> resp) {}

  default void onQueryVehicleConnStatusResp(DckResp<VehicleConnStatus> resp) {}

  default void onQueryVehicleInfoComplete(DckResp<GetVehicleInfoResp> resp) {}

  default void onVehicleControlResp(DckResp<RemoteCtrlResp> result) {}

  default void onVehicleConnStatusChange(VehicleConnStatus status) {}

  default void onCallback(Bundle callbackMsg) {}

  default void onQueryVinComplete(DckResp<GetVinByVehicleIdResp> resp) {}
}
