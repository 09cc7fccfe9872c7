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
    /**
     * Fired for the serviceDied response action, which carries no payload.
     */
    void onDckServiceDied();

    void onQueryDckComplete(DckResp<DCK> dckResp);

    void onQueryDckListComplete(DckResp<ArrayList<DCK>> dckListResp);

    /**
     * Fired for "DK" push events. Each listener receives its own parsed DCK.
     */
    void onDckChange(DCK dck);

    void onCheckPermissionResp(DckResp<Boolean> result);

  /**
   * Also fired for "VEHICLES_CHANGE" pushes. In that case resp holds only the list and the SUCCESS
   * code.
   */
  void onQueryVehicleListComplete(DckResp<ArrayList<UspVehicle>> resp);

  void onQueryVehicleStatusListComplete(DckResp<ArrayList<UspVehicleStatus>> resp);

  void onVehicleStatusChange(UspVehicleStatus status);

  void onQueryVehicleStatusComplete(DckResp<UspVehicleStatus> resp);

  void onQueryVehicleConnStatusResp(DckResp<VehicleConnStatus> resp);

  void onQueryVehicleInfoComplete(DckResp<GetVehicleInfoResp> resp);

  void onVehicleControlResp(DckResp<RemoteCtrlResp> result);

  void onVehicleConnStatusChange(VehicleConnStatus status);

  /**
   * Receives every response bundle after any typed method, including bundles with unrecognized
   * actions.
   */
  void onCallback(Bundle callbackMsg);

  void onQueryVinComplete(DckResp<GetVinByVehicleIdResp> resp);
}
