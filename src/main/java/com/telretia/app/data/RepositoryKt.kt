@file:JvmName("RepositoryKt")

package com.telretia.app.data

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

/**
 * Keep this the only DataStore declared with the name "telretia".
 */
internal val Context.store by preferencesDataStore(name = "telretia")
