package com.meizu.flyme.find.link

/**
 * Ocr 识别结果
 */
data class OcrResult(
    val ocrResult: String = "",  // ocr 识别结果
    val pno: String = "",
)
