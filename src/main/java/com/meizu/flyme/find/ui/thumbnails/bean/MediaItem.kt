/*
 * Models one photo that can come from a local file or content uri, from a server url with an
 * access token, or from a link, and can be passed between components as a Parcelable. The uri and
 * server constructors start an asynchronous Glide load that fills width and height later, and read
 * dateTaken from EXIF data on the calling thread. The parcel constructor and writeToParcel must
 * keep the same field order. Equality and hashing choose one identity key from the item's origin:
 * the uri for links, serverId for server items, and mediaId otherwise.
 */
package com.meizu.flyme.find.ui.thumbnails.bean

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.meizu.flyme.find.auth.FlymeAuthenticator
import com.bumptech.glide.Glide
import com.meizu.flyme.find.PhoneLocationApplication
import com.meizu.flyme.find.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meizu.flyme.find.util.TimeFormatter
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Objects

class MediaItem private constructor() : Parcelable {

    var uri = ""
    var position = Position.CUSTOM
    var url = ""
        private set
    private val title = ""
    val originalUrl = ""
    var fileName = ""
        private set
    var serverId = ""
    var phoneNumber = ""
    var mediaId = ""

    var orientation = 0
    var width = 0
    var height = 0

    var dateTaken: Long = 0L
    var isFromLink = false

    /**
     * Stores the id and uri string before calling resolveImage, which needs the uri to decide
     * between the file and content-resolver branches.
     */
    @JvmOverloads
    constructor(uri: Uri, id: String = "") : this() {
        this.mediaId = id
        this.uri = uri.toString()
        resolveImage()
    }

    @SuppressLint("NewApi")
    private fun resolveImage() {
        val context = PhoneLocationApplication.getInstance()
        if (isLocalFile) {
            val file = this.file
            Glide.with(context)
                .asBitmap()
                .load(file)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        this@MediaItem.width = resource.width
                        this@MediaItem.height = resource.height
                    }

                    override fun onLoadCleared(placeholder: Drawable?) { }
                })

            try {
                dateTaken = TimeFormatter.getDateTaken(ExifInterface(file.absolutePath))
            } catch (e: IOException) {
                Log.e("MediaItem", "[resolveImage]", e)
            }
        } else {
            val uri = Uri.parse(this.uri)
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        this@MediaItem.width = resource.width
                        this@MediaItem.height = resource.height
                    }

                    override fun onLoadCleared(placeholder: Drawable?) { }
                })

            try {
                // A null stream from the resolver returns early and leaves dateTaken at 0.
                val inputStream = context.contentResolver.openInputStream(uri) ?: return
                inputStream.use {
                    dateTaken = TimeFormatter.getDateTaken(ExifInterface(it))
                }
            } catch (e: IOException) {
                Log.e("MediaItem", "[resolveImage]", e)
            }
        }
    }

    /**
     * Loads the size through Glide from the tokenized url and then opens a second connection only
     * to read EXIF data for the date.
     */
    private fun resolveRemoteImage() {
        val context = PhoneLocationApplication.getInstance()
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@MediaItem.width = resource.width
                    this@MediaItem.height = resource.height
                }

                override fun onLoadCleared(placeholder: Drawable?) { }
            })

        // A nonzero date passed to the server constructor is kept, and no extra download is made
        // for it.
        if (dateTaken != 0L) return
        try {
            val stream = URL(url).openConnection().inputStream ?: return
            stream.use {
                dateTaken = TimeFormatter.getDateTaken(ExifInterface(it))
            }
        } catch (e: IOException) {
            Log.e("MediaItem", "[resolveImage]", e)
        }
    }

    fun getFileContent(context: Context): ByteArray {
        // Any exception, including a failed url connection, is logged and turns into an empty
        // array. A null stream from the resolver also yields an empty array.
        return runCatching {
            // Prefer the remote url; fall back to the local content uri
            val stream = if (url.isBlank()) null else URL(url).openConnection().inputStream
            (stream ?: context.contentResolver.openInputStream(Uri.parse(uri)))?.use {
                it.readBytes()
            } ?: ByteArray(0)
        }.onFailure {
            Log.e("MediaItem", "[getFileContent]", it)
        }.getOrDefault(ByteArray(0))
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        orientation = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()

        url = parcel.readString() ?: ""
        uri = parcel.readString() ?: ""

        dateTaken = parcel.readLong()

        val p = parcel.readInt()
        // Position travels as its ordinal, so reordering the enum constants changes what existing
        // parcels decode to.
        position = Position.values()[p]

        fileName = parcel.readString() ?: ""
        serverId = parcel.readString() ?: ""
        phoneNumber = parcel.readString() ?: ""
        // The boolean is stored as one byte, where 1 is true and 0 is false.
        isFromLink = parcel.readByte() != 0.toByte()

        mediaId = parcel.readString() ?: ""
    }

    @SuppressLint("NewApi")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orientation)
        dest.writeInt(width)
        dest.writeInt(height)

        dest.writeString(url)
        dest.writeString(uri)

        dest.writeLong(dateTaken)
        dest.writeInt(position.ordinal)

        dest.writeString(fileName)
        dest.writeString(serverId)
        dest.writeString(phoneNumber)

        dest.writeByte(if (isFromLink) 1 else 0)
        dest.writeString(mediaId)
    }

    constructor(url: String, type: Position, dateTaken: Long, realIdFromServer: String, pno: String) : this() {
        val context = PhoneLocationApplication.getInstance()
        this.url = "$url?" + "access_token=${FlymeAuthenticator.getInstance(context).getAccessToken()}"
        this.position = type
        this.dateTaken = dateTaken
        this.serverId = realIdFromServer
        this.phoneNumber = pno
        this.fileName = runCatching {
            // substringAfterLast returns the whole string when there is no "/", so a url without a
            // slash becomes the file name as is.
            url.substringAfterLast("/")
        }.getOrDefault("")

        resolveRemoteImage()
    }

    /**
     * Sets only the url: no image resolving runs, and width, height and dateTaken stay 0.
     */
    constructor(url: String) : this() {
        this.url = url
    }

    /**
     * label is the text matched by fromName, and resId names the string resource shown for the
     * position.
     */
    enum class Position(
        val label: String,
        val resId: Int
    ) {
        FRONT("front", R.string.parking_info_position_front),
        BEHIND("behind", R.string.parking_info_position_behind),
        LEFT("left", R.string.parking_info_position_left),
        RIGHT("right", R.string.parking_info_position_right),
        BOTTOM("bottom", R.string.parking_info_position_bottom),
        CUSTOM("custom", R.string.parking_info_position_custom)
    }

    val isLocalFile: Boolean
        get() = uri.startsWith("file:///")

    /**
     * An item with neither a fileName or serverId nor the link flag counts as local.
     */
    val isLocal: Boolean
        get() = !hasServerInfo && !isFromLink

    override fun describeContents() = 0

    val displayPath: String
        get() {
            // The url wins whenever it is non-empty, so server items display their tokenized url.
            return url.ifEmpty { uri }
        }

    /**
     * Either a file name or a server id is enough to mark the item as coming from the server.
     */
    val hasServerInfo: Boolean get() {
        return fileName.isNotBlank() || serverId.isNotBlank()
    }

    class MediaItemCreator : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel) = MediaItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MediaItem>(size)

        /**
         * Any index outside 0..5, for example -1 or 6, throws inside the try and falls back to
         * CUSTOM.
         */
        fun fromIndex(index: Int) = try {
            Position.values()[index]
        } catch (e: Throwable) {
            Position.CUSTOM
        }

        /**
         * Matching is exact and case-sensitive, so "Front", "custom" or any unknown text maps to
         * CUSTOM.
         */
        fun fromName(name: String): Position {
            return when (name) {
                Position.FRONT.label -> Position.FRONT
                Position.BEHIND.label -> Position.BEHIND
                Position.LEFT.label -> Position.LEFT
                Position.RIGHT.label -> Position.RIGHT
                Position.BOTTOM.label -> Position.BOTTOM
                else -> Position.CUSTOM
            }
        }
    }

    val file: File
        get() = File(uri.substringAfter("file://"))

    override fun toString(): String {
        return "content:$displayPath isFromLink:$isFromLink isFromServer:$hasServerInfo id:$mediaId"
    }

    override fun equals(other: Any?): Boolean {
        // Items whose link flags differ are never equal. After that, the first origin rule that
        // applies decides which fields are compared.
        if (other !is MediaItem) return false
        if (this.isFromLink != other.isFromLink) return false
        return when {
            this.isFromLink -> this.uri == other.uri
            this.hasServerInfo != other.hasServerInfo -> false
            this.hasServerInfo -> this.serverId == other.serverId
            else -> this.mediaId == other.mediaId && this.displayPath == other.displayPath
        }
    }

    override fun hashCode(): Int {
        // Picks the hash key with the same origin order as equals: uri for links, serverId for
        // server items, and mediaId otherwise.
        return when {
            this.isFromLink -> Objects.hash(this.uri)
            this.hasServerInfo -> Objects.hash(this.serverId)
            else -> Objects.hash(this.mediaId)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = MediaItemCreator()
    }
}
