/*
 * Serializable wrapper for a single agreement text, empty until assigned.
 */
package com.valretro.app.bean

import java.io.Serializable

class AgreementBean : Serializable {
    var txt: String = ""
}
