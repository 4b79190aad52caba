package com.telretia.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Grocery mapping + Kroger API integration (stub).
 *
 * Fulfillment can be PICKUP or DELIVERY. Once credentials are set, [submitOrder] is where
 * the cart gets sent; the payload shape is exactly what [buildPayload] produces:
 * a flat {"fulfillment":...,"items":[...]} object.
 */
object KrogerClient {

    const val CLIENT_ID = "YOUR_KROGER_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_KROGER_CLIENT_SECRET"

    val isConfigured get() = false  // flip to true once credentials above are filled in

    enum class Fulfillment { PICKUP, DELIVERY }

    /** [meal] names the meals the grocery is for; it is shown, never sent. */
    @Serializable
    data class CartItem(val description: String, val quantity: Int, val upc: String? = null,
                        @Transient val meal: String = "")

    /** How well an item's name matches a catalog grocery name: ✓ exact, ! partial, ✗ none. */
    enum class MatchScore(val badge: String) { EXACT("✓"), PARTIAL("!"), NONE("✗") }

    private val groceryNames = FoodCatalog.items.map { it.grocery.lowercase() }

    /** Name-only match of the item against FoodCatalog's grocery names, ignoring case. */
    fun scoreItem(item: CartItem): MatchScore {
        val name = item.description.lowercase()
        return when {
            name in groceryNames -> MatchScore.EXACT
            groceryNames.any { it.contains(name) || name.contains(it) } -> MatchScore.PARTIAL
            else -> MatchScore.NONE
        }
    }

    /**
     * Builds a consolidated weekly grocery list from the FoodCatalog -> grocery mappings for
     * everything in this week's plan. Scaffold only.
     */
    fun buildGroceryList(plan: Plan, profile: UserProfile, fromEpochDay: Long): List<CartItem> {
        /**
         * Half-open range covering exactly seven days, fromEpochDay through fromEpochDay + 6.
         */
        val week = plan.days.filter { it.epochDay in fromEpochDay until (fromEpochDay + 7) }
        /**
         * Insertion-ordered, so groceries with equal counts keep first-seen order after the stable
         * sort below.
         */
        val needed = linkedMapOf<String, Int>()  // grocery -> occurrence count across the week
        val meals = mutableMapOf<String, MutableSet<String>>()  // grocery -> meals that use it

        for (day in week) {
            for (event in day.events) {
                if (event.type != EventType.MEAL && event.type != EventType.SNACK) continue
                // match detail text against catalog names (crude but fine for seed data)
                for (catalogItem in FoodCatalog.items) {
                    // Case-sensitive substring match. One event can match several catalog items,
                    // and each match adds one, so different names sharing a grocery count
                    // separately.
                    if (event.detail.contains(catalogItem.name)) {
                        val key = catalogItem.grocery
                        needed[key] = (needed[key] ?: 0) + 1
                        meals.getOrPut(key) { linkedSetOf() } += event.mealName
                    }
                }
            }
        }

        /**
         * Quantity is count divided by four, rounded up: 1–4 occurrences give 1, 5 give 2, 9 give
         * 3. The most frequent groceries come first.
         */
        return needed.entries
            .sortedByDescending { it.value }
            .map { (name, count) ->
                CartItem(description = name, quantity = maxOf(1, (count + 3) / 4), meal = meals.getValue(name).joinToString(", "))
            }
    }

    /**
     * Builds the JSON body for the cart request. Flat shape -- no outer wrapper.
     */
    fun buildPayload(items: List<CartItem>, fulfillment: Fulfillment): CartPayload =
        CartPayload(
            fulfillment = fulfillment.name.lowercase(),
            items = items
        )

    /**
     * fulfillment holds the lowercase enum name, "pickup" or "delivery".
     */
    @Serializable
    data class CartPayload(val fulfillment: String, val items: List<CartItem>)

    /**
     * Stub: never submits. Returns the pretty-printed payload so it can be shown
     * before any real API call exists.
     */
    fun submitOrder(payload: CartPayload): OrderResult {
        val json = Json { prettyPrint = true }.encodeToString(payload)
        // Both branches return submitted = false and always include the encoded payload.
        if (!isConfigured) {
            return OrderResult(
                submitted = false,
                message = "Kroger API key not configured yet — this is the exact payload that will be sent once you add your CLIENT_ID/SECRET in KrogerClient.kt.",
                payloadJson = json
            )
        }
        return OrderResult(
            submitted = false,
            message = "Kroger API wiring not implemented yet (stub). Payload below is ready for PUT /v1/cart/add.",
            payloadJson = json
        )
    }

    @Serializable
    data class OrderResult(val submitted: Boolean, val message: String, val payloadJson: String)
}
