/*
 * Checks that stored state picks the start screen: a cleared store opens Welcome, while a
 * completed profile with its plan opens Home.
 */
package com.telretia.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun freshInstallStartsOnWelcome() {
        TestApp.launch()
        compose.waitForText("Welcome to TelreTia")
        compose.onNodeWithText("Get started").assertIsDisplayed()
    }

    @Test fun finishedOnboardingStartsOnHome() {
        TestApp.launch(TestApp.user())
        // Waiting for Next up first ensures the check for Welcome's absence runs after Home has
        // drawn.
        compose.waitForText("Next up")
        compose.onNodeWithText("Welcome to TelreTia").assertDoesNotExist()
    }
}
