package location

import com.meizu.flyme.find.info.LocationAddress

/** City, district, street and number, leaving out the empty parts. */
fun LocationAddress.getShortDetailedAddress(): String =
    listOf(city, district, street, streetNumber).filter { !it.isNullOrEmpty() }.joinToString("")
