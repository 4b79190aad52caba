/*
 * Runs a multi-page onboarding questionnaire and turns the answers into a saved UserProfile.
 * OnboardingFlow owns every answer as remembered state and shows one page at a time, chosen by an
 * integer step. Each page composable holds no state of its own: it gets the current values plus
 * setter lambdas and reports edits back up. buildProfile parses the raw answers into a
 * UserProfile, with defaults for unparseable input. That profile feeds the live previews on the
 * body and review pages and is saved through the repository when the user taps Finish. StepPage
 * gives every questionnaire page the same scrolling body with Back and Next buttons.
 */
package com.telretia.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telretia.app.data.CardioStyle
import com.telretia.app.data.Equipment
import com.telretia.app.data.FocusArea
import com.telretia.app.data.FoodCatalog
import com.telretia.app.data.MEDICAL_CONDITIONS
import com.telretia.app.data.PlanGenerator
import com.telretia.app.data.Repository
import com.telretia.app.data.Sex
import com.telretia.app.data.UserProfile
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * The answers live here rather than inside the page composables because the when block removes a
 * page from composition as soon as step changes, so state kept inside a page would reset every
 * time the user moved away from it.
 */
@Composable
fun OnboardingFlow(repo: Repository, onDone: () -> Unit) {
    // Only the Finish handler uses this scope, to call the suspending completeOnboarding from a
    // plain click callback.
    val scope = rememberCoroutineScope()
    // Current onboarding page, 0 is the welcome screen.
    var step by remember { mutableIntStateOf(0) }

    // text inputs
    var heightFt by remember { mutableStateOf("5") }
    var heightIn by remember { mutableStateOf("8") }
    // Numeric answers stay as raw strings so a field can hold empty or half-typed input. They are
    // parsed only in buildProfile, whose fallbacks match these initial values.
    var age by remember { mutableStateOf("35") }
    var sex by remember { mutableStateOf(Sex.FEMALE) }
    var weightLb by remember { mutableStateOf("200") }
    var goalLb by remember { mutableStateOf("180") }
    var weeks by remember { mutableStateOf("16") }

    // health screening
    var hadPhysical by remember { mutableStateOf<Boolean?>(null) }
    // The selected condition strings come from MEDICAL_CONDITIONS. Keeping them in a set means
    // checking the same box twice cannot store a duplicate.
    var conditions by remember { mutableStateOf(setOf<String>()) }

    // liked foods
    var liked by remember { mutableStateOf(setOf<String>()) }

    // typed selections
    var cardio by remember { mutableStateOf(CardioStyle.MIX) }
    var equipment by remember { mutableStateOf(Equipment.DUMBBELLS_ONLY) }
    // An empty focus set is a valid answer. FocusStep tells the user it means a balanced full-body
    // routine.
    var focus by remember { mutableStateOf(setOf<FocusArea>()) }

    // schedule
    var liftDays by remember { mutableIntStateOf(3) }
    // These defaults sit inside the slider ranges in ActivityStep: 3 in 1..5, 7 in 4..11, and 23
    // in 19..24.
    var wakeHour by remember { mutableIntStateOf(7) }
    var sleepHour by remember { mutableIntStateOf(23) }

    // Called on every recomposition of pages 1 and 6 and again at Finish, so each call builds a
    // fresh profile from whatever the fields hold at that moment, including today's date.
    fun buildProfile(): UserProfile {
        // Each height field falls back on its own. "5" and "8" give (5*12 + 8) = 68 inches * 2.54
        // = 172.72 cm. A blank inches field also counts as 8.
        val heightCm = ((heightFt.toIntOrNull() ?: 5) * 12 +
                (heightIn.toIntOrNull() ?: 8)) * 2.54
        // pounds per kilogram
        val lb = 2.20462
        // Start and goal dates both come from this single value, so they are exactly weeks*7 days
        // apart. For example, 16 weeks puts the goal 112 days after the start.
        val today = LocalDate.now()
        // Weights are divided by the pounds-per-kilogram factor, so 200 lb becomes about 90.72 kg.
        // The weeks value is clamped to 1..156, so "0" becomes 1 week, "500" becomes 156, and
        // blank becomes 16. An unanswered physical (null) is stored as false, and every profile
        // built here is marked onboardingComplete, previews included.
        return UserProfile(
            ageYears = age.toIntOrNull() ?: 35,
            sex = sex,
            heightCm = heightCm,
            weightKg = (weightLb.toDoubleOrNull() ?: 200.0) / lb,
            goalWeightKg = (goalLb.toDoubleOrNull() ?: 180.0) / lb,
            goalDateEpochDay = today.plusWeeks((weeks.toLongOrNull() ?: 16L).coerceIn(1L, 156L)).toEpochDay(),
            startDateEpochDay = today.toEpochDay(),
            hadRecentPhysical = hadPhysical == true,
            conditions = conditions.toList(),
            likedFoodIds = liked.toList(),
            cardioStyle = cardio,
            equipment = equipment,
            focusAreas = focus.toList(),
            liftDaysPerWeek = liftDays,
            wakeHour = wakeHour,
            sleepHour = sleepHour,
            onboardingComplete = true
        )
    }

    // A step value outside 0..6 matches no branch, so the Box stays empty.
    Box(Modifier.fillMaxSize()) {
        // Pages run 0 to 6. Each page hardcodes its neighbours in onBack/onNext, so adding or
        // removing a page means updating the pages on both sides.
        when (step) {
            0 -> Welcome(onNext = { step = 1 })
            1 -> StepPage(onBack = { step = 0 }, onNext = { step = 2 }) {
                // The value/setter pairs are passed by position, so their order must match the
                // BodyStep parameter list. The preview is rebuilt on each recomposition, so BMI
                // and pace update as the user types.
                BodyStep(
                    age, { age = it },
                    sex, { sex = it },
                    heightFt, { heightFt = it },
                    heightIn, { heightIn = it },
                    weightLb, { weightLb = it },
                    goalLb, { goalLb = it },
                    weeks, { weeks = it },
                    preview = buildProfile()
                )
            }
            2 -> StepPage(onBack = { step = 1 }, onNext = { step = 3 }) {
                // Next is never blocked on this page; an unanswered physical question is allowed
                // through.
                SafetyStep(
                    hadPhysical = hadPhysical,
                    onPhysical = { hadPhysical = it },
                    conditions = conditions,
                    onConditions = { conditions = it },
                )
            }
            3 -> StepPage(onBack = { step = 2 }, onNext = { step = 4 }) {
                FoodStep(
                    liked = liked,
                    onLiked = { liked = it },
                )
            }
            // The slider callbacks write the rounded-down slider position straight into the
            // remembered ints.
            4 -> StepPage(onBack = { step = 3 }, onNext = { step = 5 }) {
                ActivityStep(
                    cardio = cardio, onCardio = { cardio = it },
                    equipment = equipment, onEquipment = { equipment = it },
                    liftDays = liftDays, onLiftDays = { liftDays = it },
                    wakeHour = wakeHour, onWake = { wakeHour = it },
                    sleepHour = sleepHour, onSleep = { sleepHour = it },
                )
            }
            5 -> StepPage(onBack = { step = 4 }, onNext = { step = 6 }) {
                FocusStep(focus = focus, onFocus = { focus = it })
            }
            // onDone() runs right away; completeOnboarding finishes its save even after this
            // screen has gone.
            6 -> StepPage(
                onBack = { step = 5 },
                nextLabel = "Finish",
                onNext = {
                    scope.launch { repo.completeOnboarding(buildProfile()) }
                    onDone()
                }
            ) {
                // Adopting a suggestion writes the week count back into the weeks string. That
                // recomposes this page with a new profile, which may clear the warning. For
                // example, a suggestion of 20 weeks sets weeks to "20" and moves the goal to 140
                // days after the start.
                ReviewStep(buildProfile(), onAdoptSuggestedWeeks = { weeks = it.toString() })
            }
        }
    }
}

// Asks about a recent physical exam and lists the medical conditions the user can check.
@Composable
private fun SafetyStep(
    hadPhysical: Boolean?,
    onPhysical: (Boolean) -> Unit,
    conditions: Set<String>,
    onConditions: (Set<String>) -> Unit,
) {
    // SafetyStep emits its widgets directly into the StepPage column and has no layout container
    // of its own.
    Text("Before we plan anything", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(8.dp))
    Text("Have you had a physical exam in the last 12 months?")
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(vertical = 8.dp)) {
        // While hadPhysical is null, neither chip shows as selected.
        FilterChip(selected = hadPhysical == true, onClick = { onPhysical(true) }, label = { Text("Yes") })
        FilterChip(selected = hadPhysical == false, onClick = { onPhysical(false) }, label = { Text("No") })
    }
    // The doctor notice appears only for an explicit "No", not while the question is unanswered.
    if (hadPhysical == false) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text("Please consult a doctor. You can continue, but we recommend getting cleared before starting.", modifier = Modifier.padding(16.dp))
        }
    }
    Spacer(Modifier.height(16.dp))
    Text("Check anything that applies to you:")
    MEDICAL_CONDITIONS.forEach { c ->
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // Each toggle builds a new set with plus or minus, so the state setter receives a new
            // instance and the screen recomposes. For example, {"A"} plus "B" gives {"A","B"}, and
            // unchecking "A" gives {"B"}.
            Checkbox(checked = c in conditions, onCheckedChange = { checked ->
                val next = if (checked) conditions + c else conditions - c
                onConditions(next)
            })
            Text(c)
        }
    }
    // The advisory card appears as soon as any condition is checked and goes away when all are
    // cleared.
    if (conditions.isNotEmpty()) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text(
                "Based on what you selected, please consult a doctor or physical therapist. " +
                        "You can still continue — we'll account for these choices in any plan.",
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

// The BodyStep composable lays out the age, sex, height, weight, goal and weekly-pace inputs
// and the goal check with its warning.
@Composable
private fun BodyStep(
    age: String, onAge: (String) -> Unit,
    sex: Sex, onSex: (Sex) -> Unit,
    heightFt: String, onFt: (String) -> Unit,
    heightIn: String, onIn: (String) -> Unit,
    weightLb: String, onWeight: (String) -> Unit,
    goalLb: String, onGoal: (String) -> Unit,
    weeks: String, onWeeks: (String) -> Unit,
    preview: UserProfile
) {
    // The weights split this row 1:2, giving the age field one third of the width and the sex
    // chips two thirds.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(age, onAge, label = { Text("Age") },
            modifier = Modifier.weight(1f))
        Column(Modifier.weight(2f)) {
            Text("Sex (for calorie math)", style = MaterialTheme.typography.bodySmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(sex == Sex.MALE, { onSex(Sex.MALE) }, label = { Text("Male") })
                FilterChip(sex == Sex.FEMALE, { onSex(Sex.FEMALE) }, label = { Text("Female") })
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(heightFt, onFt, label = { Text("Height ft") }, modifier = Modifier.weight(1f))
        OutlinedTextField(heightIn, onIn, label = { Text("in") }, modifier = Modifier.weight(1f))
    }
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(weightLb, onWeight, label = { Text("Weight (lb)") }, modifier = Modifier.weight(1f))
        OutlinedTextField(goalLb, onGoal, label = { Text("Goal weight (lb)") }, modifier = Modifier.weight(1f))
    }
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(weeks, onWeeks, label = { Text("Target time (weeks)") },
        modifier = Modifier.fillMaxWidth())
    Spacer(Modifier.height(16.dp))

    // The goal check runs against the preview profile, so it reflects the defaulted and clamped
    // values rather than the raw text.
    val check = PlanGenerator.checkGoal(preview)
    Card {
        Column(Modifier.padding(12.dp)) {
            Text("BMI now: %.1f   →   at goal: %.1f".format(preview.bmi, preview.goalBmi),
                fontWeight = FontWeight.Bold)
            // Kilograms per week are shown as pounds with the same factor buildProfile uses, so
            // 0.5 kg/week displays as 1.1 lb/week.
            Text("Needed pace: %.1f lb/week (safe max %.1f lb/week)".format(
                check.requiredWeeklyLossKg * 2.20462, check.safeMaxWeeklyLossKg * 2.20462))
        }
    }
    check.warning?.let {
        Spacer(Modifier.height(8.dp))
        Card(colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Text(it, modifier = Modifier.padding(12.dp))
        }
    }
}

// Food-preference step: lists each category and a checkable row for every
// food item in it.

@Composable
private fun FoodStep(liked: Set<String>, onLiked: (Set<String>) -> Unit) {
    Text("Check everything you actually like — meals rotate through these only.", style = MaterialTheme.typography.bodyMedium)
    // Items are grouped by filtering the catalog once per category, in the order of
    // FoodCatalog.categories. An item whose category is not in that list does not appear here.
    FoodCatalog.categories.forEach { cat ->
        Spacer(Modifier.height(12.dp))
        Text(cat, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        FoodCatalog.items.filter { it.category == cat }.forEach { f ->
            Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
                // Liked foods are stored by id, not by display name, and each toggle produces a
                // new set just as in SafetyStep.
                Checkbox(checked = f.id in liked, onCheckedChange = {
                    onLiked(if (it) liked + f.id else liked - f.id)
                })
                Text(f.name)
            }
        }
    }
}

// Asks for the cardio style, the equipment, and the lifting, wake and sleep settings.
@Composable
private fun ActivityStep(
    cardio: CardioStyle, onCardio: (CardioStyle) -> Unit,
    equipment: Equipment, onEquipment: (Equipment) -> Unit,
    liftDays: Int, onLiftDays: (Int) -> Unit,
    wakeHour: Int, onWake: (Int) -> Unit,
    sleepHour: Int, onSleep: (Int) -> Unit,
) {
    Text("Cardio you prefer", fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(cardio == CardioStyle.WALK, { onCardio(CardioStyle.WALK) }, label = { Text("Walk/hike") })
        FilterChip(cardio == CardioStyle.JOG, { onCardio(CardioStyle.JOG) }, label = { Text("Jog") })
        FilterChip(cardio == CardioStyle.MIX, { onCardio(CardioStyle.MIX) }, label = { Text("Mix") })
    }
    Spacer(Modifier.height(16.dp))
    Text("Equipment you have access to", fontWeight = FontWeight.Bold)
    Column {
        // Each pair links an Equipment value to its label. Radio selection keeps exactly one value
        // chosen.
        listOf(
            Equipment.FULL_GYM to "Full gym (machines available)",
            Equipment.DUMBBELLS_ONLY to "Dumbbells / home weights only",
            Equipment.BODYWEIGHT_ONLY to "No equipment (bodyweight)",
        ).forEach { (eq, label) ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                RadioButton(equipment == eq, { onEquipment(eq) })
                Text(label)
            }
        }
    }
    Text(
        "Even with a full gym you can swap any single exercise to a no-machine version when a machine is taken.",
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(16.dp))
    Text("Lifting days per week: $liftDays", fontWeight = FontWeight.Bold)
    // steps is the number of stops between the ends, so 1..5 with 3 steps gives the five stops 1,
    // 2, 3, 4 and 5. toInt truncates whatever float the slider reports.
    Slider(liftDays.toFloat(), { onLiftDays(it.toInt()) }, valueRange = 1f..5f, steps = 3)
    Spacer(Modifier.height(8.dp))
    Text("Wake around: $wakeHour:00", fontWeight = FontWeight.Bold)
    // 4..11 with 6 steps gives one stop per whole hour, eight in all.
    Slider(wakeHour.toFloat(), { onWake(it.toInt()) }, valueRange = 4f..11f, steps = 6)
    Text("Sleep around: $sleepHour:00", fontWeight = FontWeight.Bold)
    // 19..24 with 4 steps gives six hourly stops. The top stop is labelled "24:00".
    Slider(sleepHour.toFloat(), { onSleep(it.toInt()) }, valueRange = 19f..24f, steps = 4)
}

// The focus-selection step: a prompt, a checkbox for each focus area,
// and a note about the balanced routine when nothing is checked.
@Composable
private fun FocusStep(focus: Set<FocusArea>, onFocus: (Set<FocusArea>) -> Unit) {
    Text("What do you most want to tone or firm up? Your lifting sessions weight these areas double.")
    Spacer(Modifier.height(8.dp))
    // Checkboxes follow the declaration order of FocusArea, and toggling rebuilds the set in the
    // same way as the other steps.
    FocusArea.entries.forEach { area ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = area in focus, onCheckedChange = { on ->
                onFocus(if (on) focus + area else focus - area)
            })
            Text(area.label)
        }
    }
    Text("Leave all unchecked for a balanced full-body routine.", style = MaterialTheme.typography.bodySmall)
}

// Review step: summarises the generated plan and offers to adopt a suggested goal date.
@Composable
private fun ReviewStep(profile: UserProfile, onAdoptSuggestedWeeks: (Long) -> Unit) {
    val check = PlanGenerator.checkGoal(profile)
    // The loss rate is clamped to at least 0.25 kg/week and then to at most the safe maximum. A
    // required 1.2 with a safe max of 0.9 gives 0.9, and a required 0.1 gives 0.25. Because the
    // upper bound is applied last, a safe max below 0.25 wins.
    val safeLoss = check.requiredWeeklyLossKg.coerceAtLeast(0.25).coerceAtMost(check.safeMaxWeeklyLossKg)
    // The calorie target uses the clamped rate, not the rate the goal would need, so an aggressive
    // goal still gets a target built on the safe pace.
    val kcal = PlanGenerator.dailyTarget(profile, safeLoss)
    val water = PlanGenerator.dailyWaterMl(profile)
    // "MMM" gives a short month name in the default locale.
    val fmt = DateTimeFormatter.ofPattern("MMM d, yyyy")

    Text("Here's the deal", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    Spacer(Modifier.height(8.dp))
    Card {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The goal goes back from kilograms to pounds and is rounded to a whole number, so an
            // entry of 180 lb (about 81.65 kg) shows as 180.
            Text("Goal: %.0f lb by %s".format(profile.goalWeightKg * 2.20462,
                LocalDate.ofEpochDay(profile.goalDateEpochDay).format(fmt)))
            Text("Daily calories: ~$kcal kcal (never below a safe floor)")
            Text("Daily water: $water ml, split across the day")
            Text("Lifting ${profile.liftDaysPerWeek}x/week · cardio on the other days · Sunday rest")
            Text("You'll get an alarm for every meal, water break, walk/jog, and workout. " +
                "If no alarm went off, you're not eating — that's the system.")
        }
    }
    check.warning?.let {
        Spacer(Modifier.height(8.dp))
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
            Column(Modifier.padding(12.dp)) {
                Text(it)
                check.suggestedDateEpochDay?.let { d ->
                    val suggestedWeeks = ((d - profile.startDateEpochDay) / 7L)
                    Spacer(Modifier.height(8.dp))
                    Button(onClick = { onAdoptSuggestedWeeks(suggestedWeeks) }) {
                        Text("Use suggested goal: ${LocalDate.ofEpochDay(d).format(fmt)}")
                    }
                }
            }
        }
    }
}

// The first page: what the app does, and a button that starts the questionnaire.
@Composable
private fun Welcome(onNext: () -> Unit) {
    // Spacing with CenterVertically centres the whole group on screen, with 16 dp between items.
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Welcome to TelreTia", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text("Answer a few questions and get a day-by-day plan of meals, water, cardio and lifting.")
        Button(onClick = onNext) { Text("Get started") }
    }
}

// The frame every questionnaire page shares: the page's content scrolls above Back and Next.
@Composable
private fun StepPage(
    onBack: () -> Unit,
    onNext: () -> Unit,
    nextLabel: String = "Next",
    content: @Composable ColumnScope.() -> Unit,
) {
    // Pages have no container of their own, so their widgets stack vertically inside the content
    // column here.
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // weight(1f) gives the scrolling content all the height left after the button row, which
        // keeps Back and Next pinned at the bottom however long the page is.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), content = content)
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            OutlinedButton(onClick = onBack) { Text("Back") }
            // Only the last page overrides the label, using "Finish".
            Button(onClick = onNext) { Text(nextLabel) }
        }
    }
}
