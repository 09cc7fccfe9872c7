/*
 * Turns the car key SDK's asynchronous callbacks into blocking calls on one worker thread. A
 * public call queues work that first finds the car's key vehicle, listing the key's vehicles on a
 * cache miss. send then registers a latch under the request action, fires the SDK call and waits.
 * onCallback fills the matching slot and releases the latch, and Gson parses the reply's data
 * JSON. The vehicle cache is shared between the worker and the SDK callbacks, and a key service
 * death clears it.
 */
package car

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alnovia.sdk.dck.DckConstants
import com.alnovia.sdk.dck.FlymeDckSdk
import com.alnovia.sdk.dck.IDckSdkCallback
import com.alnovia.sdk.dck.bean.DckResp
import com.alnovia.sdk.dck.bean.GetVehicleListReq
import com.alnovia.sdk.dck.bean.IDckReq
import com.alnovia.sdk.dck.bean.RemoteCtrlCmd
import com.alnovia.sdk.dck.bean.RemoteCtrlReq
import com.alnovia.sdk.dck.bean.RemoteCtrlResp
import com.alnovia.sdk.dck.bean.UspVehicle
import com.alnovia.sdk.dck.bean.VehicleConnStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meizu.flyme.find.PhoneLocationApplication
import com.meizu.flyme.find.device.Car
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The car's horn, lights and Bluetooth link through the digital key (FlymeDckSdk and the pay app).
 * Requests go one at a time, each waiting for its reply, so a reply always belongs to the request
 * just sent. Callbacks run on the main thread.
 */
object CarPayService : IDckSdkCallback {
    private const val TAG = "CarPayService"
    /**
     * How long send waits for a reply before returning whatever the slot holds, which is null when
     * nothing came.
     */
    private const val REPLY_TIMEOUT_MS = 10_000L
    /**
     * Failure code for a missing reply and also for a reply whose data could not be parsed.
     */
    const val CODE_TIMEOUT = "timeout"
    /**
     * Failure code when neither the cache nor a fresh vehicle list has a vehicle with the car's
     * VIN.
     */
    const val CODE_NO_VEHICLE = "no_vehicle"

    interface CarPayCallback {
        fun onSuccess()
        fun onFailure(code: String, msg: String)
    }

    /**
     * A single worker, so at most one send waits at a time and the waiting map, with one entry per
     * action, never holds two requests under the same key.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, TAG) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pending requests by action name: a latch released on reply, and the slot where onCallback
     * stores the raw Bundle.
     */
    private val waiting = ConcurrentHashMap<String, Pair<CountDownLatch, AtomicReference<Bundle?>>>()
    /**
     * Key vehicles by VIN, filled from list replies and pushes and cleared on service death; both
     * the worker and the SDK callbacks read and write it, so it is a concurrent map.
     */
    private val keyVehicles = ConcurrentHashMap<String, UspVehicle>()

    /**
     * Creates the key SDK if it is not running (again after FlymeDckSdk.destroy) and listens to
     * it; both steps are no-ops when already done.
     */
    fun init(context: Context): FlymeDckSdk {
        return FlymeDckSdk.getInstance().onCreate(context.applicationContext, true).addCallback(this)
    }

    /**
     * Every send goes through init, so a key service that was destroyed is created again before
     * the next request.
     */
    private fun sdk(): FlymeDckSdk = init(PhoneLocationApplication.getAppContext())

    fun honk(car: Car, callback: CarPayCallback) {
        lightHorn(car, RemoteCtrlCmd.LightHorn.Parameters.value_horn, callback)
    }

    fun flashLight(car: Car, callback: CarPayCallback) {
        lightHorn(car, RemoteCtrlCmd.LightHorn.Parameters.value_light, callback)
    }

    fun flashLightAndHorn(car: Car, callback: CarPayCallback) {
        lightHorn(car, RemoteCtrlCmd.LightHorn.Parameters.value_light_horn, callback)
    }

    /**
     * Same command as flashLightAndHorn.
     */
    fun honkAndFlash(car: Car, callback: CarPayCallback) = flashLightAndHorn(car, callback)

    /** Asks the key for the car's Bluetooth link and waits for it; null when there is no answer. */
    fun queryConnStatus(car: Car): VehicleConnStatus? {
        // Blocks the caller until the worker finishes. With the vehicle list not yet cached this
        // can take two reply timeouts, 10 s for the list plus 10 s for the status, or 20 s.
        return executor.submit<VehicleConnStatus?> {
            val vehicle = findVehicle(car) ?: return@submit null
            val reply = send(DckConstants.RequestAction.REQ_ACTION_queryVehicleConnStatus,
                ConnStatusReq(vehicle.vehicleBrand, vehicle.vehicleOemId, car.vin)) { sdk, req ->
                sdk.queryVehicleConnStatus(req)
            } ?: return@submit null
            val resp: DckResp<VehicleConnStatus>? = parse(reply,
                object : TypeToken<DckResp<VehicleConnStatus>>() {})
            // Only a SUCCESS result code yields the data; an error code, an unparsable reply or a
            // missing vehicle all come back as null.
            if (resp != null && DckConstants.ResultCode.SUCCESS == resp.resultCode) resp.data else null
        }.get()
    }

    private fun lightHorn(car: Car, rhl: String, callback: CarPayCallback) {
        executor.execute {
            val vehicle = findVehicle(car)
            if (vehicle == null) {
                fail(callback, CODE_NO_VEHICLE, "no key for vehicle ${car.vin}")
                return@execute
            }
            val req = RemoteCtrlReq.createRHL(vehicle.vehicleBrand, vehicle.vehicleOemId, car.vin,
                rhl.toInt())
            val reply = send(DckConstants.RequestAction.REQ_ACTION_controlVehicle, req) { sdk, r ->
                sdk.controlVehicle(r)
            }
            if (reply == null) {
                fail(callback, CODE_TIMEOUT, "no reply from the key")
                return@execute
            }
            val resp: DckResp<RemoteCtrlResp>? = parse(reply,
                object : TypeToken<DckResp<RemoteCtrlResp>>() {})
            val result = resp?.data
            // Checks run in this order: unreadable reply, SDK error code, missing data, then a
            // FAILED operation result. Anything else counts as success, including any operation
            // result other than FAILED.
            when {
                resp == null -> fail(callback, CODE_TIMEOUT, "unreadable reply")
                DckConstants.ResultCode.SUCCESS != resp.resultCode ->
                    fail(callback, resp.resultCode ?: "", resp.resultMsg ?: "")
                result == null -> fail(callback, DckConstants.VehicleCtrl.Result.FAILED, "")
                DckConstants.VehicleCtrl.Result.FAILED == result.operationResult ->
                    fail(callback, result.descriptionCode ?: DckConstants.VehicleCtrl.Result.FAILED,
                        result.description ?: "")
                else -> mainHandler.post { callback.onSuccess() }
            }
        }
    }

    /** The key's vehicle with the car's VIN (its brand and OEM id), listed once from the key. */
    private fun findVehicle(car: Car): UspVehicle? {
        // A cache hit sends nothing; otherwise one list request refreshes every vehicle the key
        // reports.
        keyVehicles[car.vin]?.let { return it }
        val reply = send(DckConstants.RequestAction.REQ_ACTION_queryVehicleList,
            GetVehicleListReq.create(car.vehicleBrand.ifEmpty { null })) { sdk, req ->
            sdk.getVehicleList(req)
        } ?: return null
        val resp: DckResp<ArrayList<UspVehicle>>? = parse(reply,
            object : TypeToken<DckResp<ArrayList<UspVehicle>>>() {})
        // Entries are added or replaced but not removed; only a service death clears the cache.
        resp?.data?.forEach { keyVehicles[it.vin] = it }
        return keyVehicles[car.vin]
    }

    private fun <T : IDckReq> send(action: String, req: T, call: (FlymeDckSdk, T) -> Unit): Bundle? {
        val latch = CountDownLatch(1)
        val slot = AtomicReference<Bundle?>()
        // Registered before the call, so a reply that arrives on another thread while call is
        // still running is not missed.
        waiting[action] = Pair(latch, slot)
        call(sdk(), req)
        val answered = latch.await(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        // Removed whether or not a reply came, so a late reply finds no entry and onCallback drops
        // it.
        waiting.remove(action)
        if (!answered) {
            Log.w(TAG, "no reply to $action")
        }
        // Null after a timeout or after the service died, since neither path sets the slot.
        return slot.get()
    }

    private fun <T> parse(reply: Bundle, type: TypeToken<T>): T? {
        return try {
            // The payload is the JSON string under KEY_DATA. Gson returns null for a null string,
            // and a RuntimeException from malformed JSON is logged and turned into null.
            Gson().fromJson<T>(reply.getString(DckConstants.BaseParam.KEY_DATA), type.type)
        } catch (e: RuntimeException) {
            Log.w(TAG, "bad reply $reply", e)
            null
        }
    }

    private fun fail(callback: CarPayCallback, code: String, msg: String) {
        Log.i(TAG, "failed: $code $msg")
        // Failures, like successes, reach the callback on the main thread, posted after the log
        // line.
        mainHandler.post { callback.onFailure(code, msg) }
    }

    override fun onCallback(callbackMsg: Bundle?) {
        val action = callbackMsg?.getString(DckConstants.RequestAction.REQ_ACTION_KEY) ?: return
        // On service death every waiting request is released with an empty slot, so it fails at
        // once instead of waiting out its timeout. The vehicle cache came from the dead service
        // and is dropped.
        if (DckConstants.RequestAction.REQ_ACTION_serviceDied == action) {
            keyVehicles.clear()
            waiting.values.forEach { it.first.countDown() }
            return
        }
        // Replies for actions nobody waits for, including late ones, are ignored.
        waiting[action]?.let {
            it.second.set(callbackMsg)
            it.first.countDown()
        }
    }

    override fun onQueryVehicleListComplete(resp: DckResp<ArrayList<UspVehicle>>?) {
        // Also the "VEHICLES_CHANGE" push: the key's cars changed.
        if (DckConstants.ResultCode.SUCCESS == resp?.resultCode) {
            // Merges the list into the cache the same way findVehicle does; a result that is not
            // SUCCESS leaves the cache untouched.
            resp.data?.forEach { keyVehicles[it.vin] = it }
        }
    }

    override fun onVehicleConnStatusChange(status: VehicleConnStatus?) {
        // Link changes are only logged here; queryConnStatus is the way to read the state.
        Log.d(TAG, "connection changed: $status")
    }

    /** The queryVehicleConnStatus request: the car by brand, OEM and VIN. */
    private class ConnStatusReq(
        val vehicleBrand: String?,
        val vehicleOemId: String?,
        val vin: String
    ) : IDckReq()
}
