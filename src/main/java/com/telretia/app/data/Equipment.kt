/*
 * Names three equipment levels: full gym, dumbbells only or bodyweight only.
 */
package com.telretia.app.data

enum class Equipment { FULL_GYM, DUMBBELLS_ONLY, BODYWEIGHT_ONLY }
