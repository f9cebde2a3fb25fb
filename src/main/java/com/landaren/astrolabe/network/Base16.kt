/*
 * Turns each byte into two digits, high nibble first: 0x3A gives "3A", and -1 gives "FF" because
 * the 0xF masks drop the sign-extended bits.
 */
package com.landaren.astrolabe.network

/** Hex encoding, upper case. */
object Base16 {
    private const val DIGITS = "0123456789ABCDEF"

    fun encode(bytes: ByteArray): String = buildString(bytes.size * 2) {
        bytes.forEach {
            append(DIGITS[(it.toInt() shr 4) and 0xF])
            append(DIGITS[it.toInt() and 0xF])
        }
    }
}
