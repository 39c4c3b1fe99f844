/*
 * Holds one phone number as a mutable string, empty until assigned.
 */
package com.tordaren.sales.utility

class PhoneContact {
    var phone : String = ""
}
