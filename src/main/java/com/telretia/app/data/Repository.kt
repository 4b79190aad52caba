package com.telretia.app.data

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Keep this the only DataStore declared with the name "telretia".
 */
internal val Context.store by preferencesDataStore(name = "telretia")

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

    /**
     * Replaces one meal or snack event's detail (its foods). The screen that calls this closes right
     * away, so the save must not be cancelled with it.
     */
    suspend fun saveMealDetail(epochDay: Long, eventId: String, detail: String) = withContext(NonCancellable) {
        val current = plan() ?: return@withContext
        savePlan(current.copy(days = current.days.map { day ->
            if (day.epochDay != epochDay) day
            else day.copy(events = day.events.map { if (it.id == eventId) it.copy(detail = detail) else it })
        }))
    }

    /**
     * Stores the finished questionnaire and a plan generated from it, in one write that outlives the
     * onboarding screen it is launched from.
     */
    suspend fun completeOnboarding(profile: UserProfile) = withContext(NonCancellable) {
        val plan = PlanGenerator.generate(profile)
        context.store.edit {
            it[profileKey] = json.encodeToString(UserProfile.serializer(), profile)
            it[planKey] = json.encodeToString(Plan.serializer(), plan)
        }
    }
}
