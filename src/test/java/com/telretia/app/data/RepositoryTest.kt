/*
 * Runs under Robolectric against the shared TestApp store and writes raw preferences directly, to
 * check how the repository reads stored data that is malformed or missing.
 */
package com.telretia.app.data

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.telretia.app.TestApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @Test fun unreadableStoredJsonFallsBack() = runBlocking {
        // Malformed profile JSON reads back as a default UserProfile, and a plan stored as an
        // empty array reads back as null.
        TestApp.context.store.edit {
            it[stringPreferencesKey("profile")] = "{not json"
            it[stringPreferencesKey("plan")] = "[]"
        }
        assertEquals(UserProfile(), TestApp.repo.profile())
        assertNull(TestApp.repo.plan())
    }

    @Test fun swapWithoutAStoredPlanIsDropped() = runBlocking {
        TestApp.context.store.edit { it.clear() }
        // With the store cleared, there is no plan to apply the swap to, so the plan stays null
        // instead of being created.
        TestApp.repo.saveSwap("chest_press", 2)
        assertNull(TestApp.repo.plan())
    }
}
