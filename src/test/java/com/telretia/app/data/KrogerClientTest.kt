/*
 * Tests KrogerClient's ordering path: buildGroceryList turns a plan's meal and snack details into
 * counted grocery items for the seven days starting at a given day, scoreItem grades how closely a
 * name matches a known grocery, and buildPayload feeds submitOrder. In the order test, submitOrder
 * reports the order as not submitted but still returns the JSON it would send, which lets the
 * payload's shape be checked.
 */
package com.telretia.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KrogerClientTest {
    /**
     * Every event is at 12:n, so n sets both its order within the day and its id.
     */
    private fun event(day: Long, n: Int, type: EventType, title: String, detail: String) =
        ScheduledEvent("$day-$n", day, 12, n, type, title, detail)

    @Test fun groceryListCountsThisWeeksMealsOnly() {
        // Builds eight days, 100 to 107; only days 100 to 106 fall inside the week that starts at
        // 100.
        val days = (0L..7L).map { d ->
            DayPlan(100 + d, listOf(
                event(100 + d, 0, EventType.MEAL, "Lunch (~500 kcal)", "Grilled chicken breast (5 oz) + Broccoli (1.5 cups steamed)"),
                event(100 + d, 1, EventType.WATER, "Water break", "Apple"),
                event(100 + d, 2, EventType.SNACK, "Snack (~150 kcal)", if (d < 2) "Apple (1 medium)" else "Grapes (1 cup)"),
                event(100 + d, 3, EventType.MEAL, "Dinner (~600 kcal)", if (d == 7L) "Baked salmon (5 oz fillet)" else "Broccoli (1.5 cups steamed)"),
            ))
        }
        val list = KrogerClient.buildGroceryList(Plan(days = days), UserProfile(), 100)
        // Seven days: broccoli 14 times, chicken 7, grapes 5, apples 2; day 8's salmon and the water break's text are left out.
        assertEquals(listOf("Broccoli crowns", "Chicken breast", "Grapes", "Apples"), list.map { it.description })
        // Quantities are not raw portion counts: 14, 7, 5 and 2 portions become 4, 2, 2 and 1.
        assertEquals(listOf(4, 2, 2, 1), list.map { it.quantity })
        // Broccoli is served at both lunch and dinner, so its meal label joins the two.
        assertEquals(listOf("lunch, dinner", "lunch", "snack", "snack"), list.map { it.meal })
    }

    @Test fun scoreItemMatchesGroceryNames() {
        assertEquals(KrogerClient.MatchScore.EXACT, KrogerClient.scoreItem(KrogerClient.CartItem("chicken breast", 1)))
        // A grocery named only in part scores PARTIAL, and an unrelated name scores NONE.
        assertEquals(KrogerClient.MatchScore.PARTIAL, KrogerClient.scoreItem(KrogerClient.CartItem("Salmon", 1)))
        assertEquals(KrogerClient.MatchScore.NONE, KrogerClient.scoreItem(KrogerClient.CartItem("Lawn mower", 1)))
    }

    @Test fun orderShowsTheFlatPayloadWithoutMeals() {
        val items = listOf(KrogerClient.CartItem("Chicken breast", 2, meal = "lunch"))
        val result = KrogerClient.submitOrder(KrogerClient.buildPayload(items, KrogerClient.Fulfillment.DELIVERY))
        assertFalse(result.submitted)
        assertTrue(result.message.contains("not configured"))
        assertTrue(result.payloadJson.contains("\"fulfillment\": \"delivery\""))
        assertTrue(result.payloadJson.contains("\"description\": \"Chicken breast\""))
        // The item's meal label stays off the payload, so no meal field appears anywhere in the
        // JSON.
        assertFalse(result.payloadJson.contains("meal"))
    }
}
