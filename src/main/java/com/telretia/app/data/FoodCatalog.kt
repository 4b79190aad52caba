/*
 * FoodCatalog holds a fixed list of foods. Each food is tagged with a display category and with
 * one or more meal slots taken from the four meal constants. The lookups byId and categories are
 * built once from that list when the object is first accessed. forMeal then narrows the user's
 * liked ids down to the foods that fit a single slot. The order of the list carries through to
 * every derived view, so reordering entries changes what callers see.
 */
package com.telretia.app.data

/** The food list users pick likes/dislikes from. */
object FoodCatalog {
    /**
     * The meal slots are plain strings, stored in each FoodItem.meals and compared by exact,
     * case-sensitive equality in forMeal. Passing any other string, such as "Breakfast" or
     * "brunch", matches nothing and returns an empty list. A food may list several slots. For
     * example, spinach fits BREAKFAST, LUNCH and DINNER, so it can appear under all three.
     */
    const val BREAKFAST = "breakfast"
    const val LUNCH = "lunch"
    const val DINNER = "dinner"
    const val SNACK = "snack"

    /**
     * Each id must be unique, because byId keys on it. Foods in the same group must repeat the
     * category string exactly, because categories dedupes by string equality, so a variant
     * spelling would show up as an extra category. kcalPerServing is the amount for the stated
     * portion text, not a per-gram figure, and some drinks are 0. The grocery field is separate
     * from the display name, so two foods could share a grocery label without clashing.
     */
    val items: List<FoodItem> = listOf(
        // Proteins
        FoodItem("chicken_breast", "Grilled chicken breast", "Proteins", setOf(LUNCH, DINNER), 220, "5 oz", "Chicken breast"),
        FoodItem("salmon", "Baked salmon", "Proteins", setOf(LUNCH, DINNER), 280, "5 oz fillet", "Salmon fillet"),
        FoodItem("tilapia", "Tilapia / white fish", "Proteins", setOf(LUNCH, DINNER), 180, "6 oz fillet", "Tilapia fillets"),
        FoodItem("lean_beef", "Lean ground beef (93/7)", "Proteins", setOf(LUNCH, DINNER), 240, "4 oz cooked", "93/7 ground beef"),
        FoodItem("ground_turkey", "Ground turkey", "Proteins", setOf(LUNCH, DINNER), 200, "4 oz cooked", "Ground turkey"),
        FoodItem("pork_loin", "Pork tenderloin", "Proteins", setOf(DINNER), 220, "5 oz", "Pork tenderloin"),
        FoodItem("shrimp", "Shrimp", "Proteins", setOf(LUNCH, DINNER), 150, "6 oz", "Frozen shrimp"),
        FoodItem("eggs", "Eggs / scrambled eggs", "Proteins", setOf(BREAKFAST), 180, "2 eggs + 1 white", "Eggs (dozen)"),
        FoodItem("egg_whites", "Egg white omelet", "Proteins", setOf(BREAKFAST), 130, "4 egg whites", "Liquid egg whites"),
        FoodItem("tofu", "Tofu", "Proteins", setOf(LUNCH, DINNER), 160, "6 oz firm tofu", "Firm tofu"),
        FoodItem("black_beans", "Black beans / lentils", "Proteins", setOf(LUNCH, DINNER), 190, "3/4 cup cooked", "Canned black beans"),
        FoodItem("deli_turkey", "Turkey deli slices", "Proteins", setOf(LUNCH, SNACK), 90, "3 oz", "Deli turkey breast"),
        FoodItem("tuna", "Canned tuna", "Proteins", setOf(LUNCH, SNACK), 120, "1 can in water", "Canned tuna"),
        FoodItem("rotisserie", "Rotisserie chicken", "Proteins", setOf(LUNCH, DINNER), 210, "5 oz, skin off", "Rotisserie chicken"),

        // Vegetables
        FoodItem("broccoli", "Broccoli", "Vegetables", setOf(LUNCH, DINNER), 50, "1.5 cups steamed", "Broccoli crowns"),
        FoodItem("green_beans", "Green beans", "Vegetables", setOf(LUNCH, DINNER), 45, "1.5 cups", "Green beans"),
        FoodItem("asparagus", "Asparagus", "Vegetables", setOf(DINNER), 40, "8 spears", "Asparagus"),
        FoodItem("salad_mix", "Big garden salad", "Vegetables", setOf(LUNCH, DINNER), 80, "2 cups + light dressing", "Salad mix"),
        FoodItem("spinach", "Spinach (sautéed or raw)", "Vegetables", setOf(BREAKFAST, LUNCH, DINNER), 40, "2 cups raw / 1 cup cooked", "Baby spinach"),
        FoodItem("peppers_onions", "Peppers & onions", "Vegetables", setOf(LUNCH, DINNER), 60, "1 cup sautéed", "Bell peppers, onions"),
        FoodItem("zucchini", "Zucchini / squash", "Vegetables", setOf(DINNER), 45, "1 cup", "Zucchini"),
        FoodItem("carrots", "Carrots", "Vegetables", setOf(SNACK, LUNCH), 50, "1 cup baby carrots", "Baby carrots"),
        FoodItem("cauliflower", "Cauliflower / cauli-rice", "Vegetables", setOf(LUNCH, DINNER), 40, "1 cup", "Cauliflower"),
        FoodItem("brussels", "Brussels sprouts", "Vegetables", setOf(DINNER), 60, "1 cup roasted", "Brussels sprouts"),

        // Grains & starches
        FoodItem("oatmeal", "Oatmeal", "Grains & Starches", setOf(BREAKFAST), 160, "1/2 cup dry, water or skim milk", "Old-fashioned oats"),
        FoodItem("brown_rice", "Brown rice", "Grains & Starches", setOf(LUNCH, DINNER), 160, "3/4 cup cooked", "Brown rice"),
        FoodItem("quinoa", "Quinoa", "Grains & Starches", setOf(LUNCH, DINNER), 170, "3/4 cup cooked", "Quinoa"),
        FoodItem("sweet_potato", "Sweet potato", "Grains & Starches", setOf(LUNCH, DINNER), 140, "1 medium, baked", "Sweet potatoes"),
        FoodItem("whole_wheat_bread", "Whole-wheat bread / toast", "Grains & Starches", setOf(BREAKFAST, LUNCH), 140, "2 slices", "Whole-wheat bread"),
        FoodItem("whole_wheat_pasta", "Whole-wheat pasta", "Grains & Starches", setOf(DINNER), 180, "1 cup cooked", "Whole-wheat pasta"),
        FoodItem("tortilla", "Whole-wheat tortilla wrap", "Grains & Starches", setOf(LUNCH), 120, "1 large tortilla", "Whole-wheat tortillas"),
        FoodItem("potato", "Baked potato", "Grains & Starches", setOf(DINNER), 160, "1 medium", "Russet potatoes"),

        // Fruits
        FoodItem("apple", "Apple", "Fruits", setOf(SNACK, BREAKFAST), 95, "1 medium", "Apples"),
        FoodItem("banana", "Banana", "Fruits", setOf(SNACK, BREAKFAST), 105, "1 medium", "Bananas"),
        FoodItem("berries", "Berries", "Fruits", setOf(SNACK, BREAKFAST), 70, "1 cup", "Mixed berries"),
        FoodItem("orange", "Orange / clementines", "Fruits", setOf(SNACK), 65, "1 orange or 2 clementines", "Oranges"),
        FoodItem("grapes", "Grapes", "Fruits", setOf(SNACK), 90, "1 cup", "Grapes"),
        FoodItem("melon", "Melon / watermelon", "Fruits", setOf(SNACK, BREAKFAST), 60, "1.5 cups cubed", "Watermelon"),
        FoodItem("pineapple", "Pineapple", "Fruits", setOf(SNACK), 80, "1 cup", "Pineapple"),

        // Dairy
        FoodItem("greek_yogurt", "Greek yogurt (plain, nonfat)", "Dairy", setOf(BREAKFAST, SNACK), 100, "1 cup", "Plain nonfat Greek yogurt"),
        FoodItem("cottage_cheese", "Cottage cheese (low-fat)", "Dairy", setOf(BREAKFAST, SNACK), 110, "3/4 cup", "Low-fat cottage cheese"),
        FoodItem("string_cheese", "String cheese", "Dairy", setOf(SNACK), 80, "1 stick", "String cheese"),
        FoodItem("skim_milk", "Skim / 1% milk", "Dairy", setOf(BREAKFAST), 90, "1 cup", "1% milk"),

        // Snacks
        FoodItem("almonds", "Almonds / mixed nuts", "Snacks", setOf(SNACK), 160, "small handful (1 oz)", "Almonds"),
        FoodItem("peanut_butter", "Peanut butter", "Snacks", setOf(BREAKFAST, SNACK), 95, "1 tbsp", "Natural peanut butter"),
        FoodItem("hummus", "Hummus + veggies", "Snacks", setOf(SNACK), 120, "3 tbsp + carrots/peppers", "Hummus"),
        FoodItem("protein_shake", "Protein shake", "Snacks", setOf(BREAKFAST, SNACK), 150, "1 scoop in water", "Whey protein powder"),
        FoodItem("protein_bar", "Protein bar", "Snacks", setOf(SNACK), 200, "1 bar", "Protein bars"),
        FoodItem("popcorn", "Air-popped popcorn", "Snacks", setOf(SNACK), 100, "3 cups", "Popcorn kernels"),
        FoodItem("rice_cakes", "Rice cakes", "Snacks", setOf(SNACK), 70, "2 cakes", "Rice cakes"),
        FoodItem("dark_chocolate", "Dark chocolate square", "Snacks", setOf(SNACK), 60, "1 square (treat)", "Dark chocolate bar"),

        // Drinks
        FoodItem("black_coffee", "Black coffee", "Drinks", setOf(BREAKFAST), 5, "1 cup, no sugar", "Ground coffee"),
        FoodItem("green_tea", "Green tea", "Drinks", setOf(SNACK), 0, "1 cup", "Green tea bags"),
        FoodItem("sparkling_water", "Sparkling water", "Drinks", setOf(SNACK), 0, "1 can", "Sparkling water 12-pack")
    )

    /**
     * This line must stay below items, because object properties initialize in declaration order
     * and items would not yet be set if it came first. associateBy keeps the last item seen for
     * any repeated id. A duplicate id would therefore hide the earlier food here while both stayed
     * in items and forMeal.
     */
    val byId: Map<String, FoodItem> = items.associateBy { it.id }

    /**
     * Categories come out in order of first appearance in items, so the result is Proteins,
     * Vegetables, Grains & Starches, Fruits, Dairy, Snacks, Drinks. Moving one food into an
     * earlier position would move its category up too. The list is computed once, so changes to
     * food order only take effect through this declaration.
     */
    val categories: List<String> = items.map { it.category }.distinct()

    /** Liked foods valid for this meal. */
    fun forMeal(likedIds: List<String>, meal: String): List<FoodItem> =
        items.filter { it.id in likedIds && meal in it.meals }
}
