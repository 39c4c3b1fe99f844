/*
 * Holds one email address as a mutable string, empty until assigned.
 */
package com.tordaren.sales.utility

class EmailContact {
    var email: String = ""
}
