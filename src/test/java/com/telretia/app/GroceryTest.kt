/*
 * Drives the grocery flow from Home through Settings. It checks that the list shows the rows
 * KrogerClient.buildGroceryList computes for the stored plan and removes the second row. It then
 * checks that the delivery order payload names the first item but not the removed one.
 */
package com.telretia.app

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.telretia.app.data.KrogerClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class GroceryTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun groceryListDropsRowsAndShowsTheOrderPayload() {
        val user = TestApp.user()
        TestApp.launch(user)
        compose.waitForText("Next up")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Grocery list").performClick()
        compose.waitForText("Grocery Shopping List")

        // The expected list is recomputed from the same stored plan and today's epoch day, so the
        // test follows whatever the generator produces rather than fixed foods.
        val plan = runBlocking { TestApp.repo.plan() }!!
        val items = KrogerClient.buildGroceryList(plan, user, LocalDate.now().toEpochDay())
        // Destructuring needs at least two items; with fewer, component2 throws before any screen
        // check runs.
        val (first, second) = items
        compose.onNodeWithText(first.description).assertExists()
        compose.onNode(hasText("qty ${first.quantity}  ·  ${first.meal}") and hasAnySibling(hasText(first.description))).assertExists()
        compose.onNode(hasText("✓") and hasAnySibling(hasText(first.description))).assertExists()

        // hasAnySibling ties the click to the clickable node in the second description's row. The
        // next line expects that row to be gone.
        compose.onNode(hasClickAction() and hasAnySibling(hasText(second.description))).performClick()
        compose.onNodeWithText(second.description).assertDoesNotExist()
        compose.onNodeWithText("Delivery").performClick()
        // One row was removed, so the button counts size minus one: a five-item list shows "(4
        // items)".
        val order = "Schedule delivery  (${items.size - 1} items)"
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(order))
        compose.onNodeWithText(order).performClick()

        // Scrolls to the "not configured" text, then reads the payload's full text from the
        // semantics tree of the node that contains the delivery fulfillment field.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("not configured", substring = true))
        val json = compose.onNodeWithText("\"fulfillment\": \"delivery\"", substring = true).fetchSemanticsNode()
            .config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString()
        assertTrue(json.contains("\"description\": \"${first.description}\""))
        assertFalse(json.contains(second.description))
    }
}
