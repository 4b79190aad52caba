package com.telretia.app.data

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class Repository(private val context: Context) {

    companion object {
        @Volatile private var INSTANCE: Repository? = null

        fun get(context: Context): Repository {
            return INSTANCE ?: synchronized(this) {
                // Holding the application context keeps this process-wide instance from retaining
                // an Activity. The second null check stops two threads from both creating one.
                INSTANCE ?: Repository(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * Stored JSON with fields this class no longer has still decodes, and fields left at their
     * defaults are still written out.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    private val profileKey = stringPreferencesKey("profile")
    private val planKey = stringPreferencesKey("plan")

    // Missing or unreadable stored JSON falls back to a default profile.
    val profileFlow: Flow<UserProfile> = context.store.data.map { prefs ->
        prefs[profileKey]?.let { raw ->
            runCatching { json.decodeFromString<UserProfile>(raw) }.getOrNull()
        } ?: UserProfile()
    }

    val planFlow: Flow<Plan?> = context.store.data.map { prefs ->
        prefs[planKey]?.let { raw ->
            runCatching { json.decodeFromString<Plan>(raw) }.getOrNull()
        }
    }

    suspend fun profile(): UserProfile = profileFlow.first()
    suspend fun plan(): Plan? = planFlow.first()

    suspend fun saveProfile(p: UserProfile) {
        context.store.edit { it[profileKey] = json.encodeToString(UserProfile.serializer(), p) }
    }

    suspend fun savePlan(plan: Plan) {
        context.store.edit { it[planKey] = json.encodeToString(Plan.serializer(), plan) }
    }

    suspend fun saveSwap(exerciseId: String, variantIndex: Int) {
        // Without a stored plan, the swap is dropped.
        val current = plan() ?: return
        // A repeated exerciseId replaces its earlier variant index.
        val newSwaps = current.exerciseSwaps + (exerciseId to variantIndex)
        savePlan(current.copy(exerciseSwaps = newSwaps))
    }
}
