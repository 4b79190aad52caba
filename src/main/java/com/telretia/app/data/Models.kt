package com.telretia.app.data

/** Medical conditions offered in the health screening checklist. */
val MEDICAL_CONDITIONS = listOf(
    "Heart condition / chest pain",
    "High blood pressure",
    "Diabetes (Type 1 or 2)",
    "Joint, bone, or back problems",
    "Asthma or breathing issues",
    "Pregnancy",
    "Recent surgery or injury",
    "Dizziness or fainting episodes"
)
