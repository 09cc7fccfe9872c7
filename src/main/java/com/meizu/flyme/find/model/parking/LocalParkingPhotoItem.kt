/*
 * Models one parking photo that comes from the server, from a link or from the device. Equality
 * and hashing use a different key for each origin: the server id, the uri or the local id.
 * toMediaItem copies each field into a MediaItem built from the uri.
 */
package com.meizu.flyme.find.model.parking

import android.net.Uri
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem

data class LocalParkingPhotoItem(
    val uri: String,
    val idFromServer: String = "",
    val shootTime: Long = 0L,
    val pno: Long = 0L,
    val type: Int = MediaItem.Position.CUSTOM.ordinal,
    val isDeleted: Boolean = false,
    val isFromLink: Boolean = false,
    val id: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (other !is LocalParkingPhotoItem) return false
        // Both items must be of the same kind, and the key is picked from that kind, so a server
        // item matches any item with the same idFromServer.
        return if (isFromServer()) {
            this.idFromServer == other.idFromServer
        } else if (isFromLink) {
            !other.isFromServer() && other.isFromLink && this.uri == other.uri
        } else {
            other.isLocal() && this.id == other.id
        }
    }

    /**
     * Uses the same key that equals picks, so equal items share a hash; two local items with the
     * default empty id compare and hash as equal.
     */
    override fun hashCode(): Int {
        return if (isFromServer()) {
            idFromServer.hashCode()
        } else if (isFromLink) {
            uri.hashCode()
        } else {
            id.hashCode()
        }
    }

    fun toMediaItem(): MediaItem {
        return MediaItem(Uri.parse(uri)).also {
            it.serverId = idFromServer
            it.dateTaken = shootTime
            // Written as a decimal string, so the default 0 becomes "0".
            it.phoneNumber = pno.toString()
            // type holds an ordinal of MediaItem.Position, CUSTOM by default, which fromIndex maps
            // back.
            it.position = MediaItem.CREATOR.fromIndex(type)
            it.isFromLink = isFromLink
            it.mediaId = id
        }
    }

    /**
     * A blank id such as "  " counts as absent, so that item is not treated as a server item.
     */
    fun isFromServer() = idFromServer.isNotBlank()

    fun isLocal() = !isFromServer() && !isFromLink
}
