package util

import android.os.Parcel

/**
 * Reads an int written with -999 standing for a missing value; -999 gives null.
 */
fun Parcel.readNullableInt(): Int? = readInt().takeIf { it != -999 }
