package com.telretia.app.ui

import com.telretia.app.data.CardioStyle
import com.telretia.app.data.Equipment
import com.telretia.app.data.FocusArea
import com.telretia.app.data.Sex
import com.telretia.app.data.UserProfile
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import java.time.LocalDate

@Composable
fun OnboardingFlow(repo: TelreTiaRepository, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Current onboarding page, 0 is the welcome screen.
    var step by remember { mutableIntStateOf(0) }

    // text inputs
    var heightFt by remember { mutableStateOf("5") }
    var heightIn by remember { mutableStateOf("8") }
    var age by remember { mutableStateOf("35") }
    var sex by remember { mutableStateOf(Sex.FEMALE) }
    var weightLb by remember { mutableStateOf("200") }
    var goalLb by remember { mutableStateOf("180") }
    var weeks by remember { mutableStateOf("16") }

    // limits
    var hadPhysical by remember { mutableStateOf<Boolean?>(null) }
    var conditions by remember { mutableStateOf(setOf<String>()) }

    // exercise sets
    var liked by remember { mutableStateOf(setOf<String>()) }

    // typed selections
    var cardio by remember { mutableStateOf(CardioStyle.BOTH) }
    var equipment by remember { mutableStateOf(Equipment.SOME) }
    var focus by remember { mutableStateOf(setOf<FocusArea>()) }

    // schedule
    var liftDays by remember { mutableIntStateOf(3) }
    var wakeHour by remember { mutableIntStateOf(7) }
    var sleepHour by remember { mutableIntStateOf(23) }

    // Blank or non-numeric text falls back to the same defaults the fields start with, so a
    // profile is always built.
    fun buildProfile(): UserProfile {
        // Example: 5 ft 8 in is 68 in, and 68 × 2.54 = 172.72 cm.
        val heightCm = ((heightFt.toIntOrNull() ?: 5) * 12 +
                (heightIn.toIntOrNull() ?: 8)) * 2.54
        // pounds per kilogram
        val lb = 2.20462
        // Read once, so the start date and the goal date count from the same day.
        val today = LocalDate.now()
        // 200 lb / 2.20462 ≈ 90.7 kg. Weeks are clamped to 1..156, so 0 gives a goal one week out.
        // An unanswered physical question (null) is saved as false.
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
            likedExercises = liked.toList(),
            cardioPreference = cardio,
            equipment = equipment,
            strengthFocus = focus.toList(),
            strengthDaysPerWeek = liftDays,
            wakeHour = wakeHour,
            sleepHour = sleepHour,
            introDone = true
        )
    }

    Box(Modifier.fillMaxSize()) {
        // Page numbers are not contiguous (0, 5, 7, 9, 11, 12, 13), and any other value shows an
        // empty Box. Each page hardcodes its neighbours in onBack/onNext, so adding or removing a
        // page means updating the pages on both sides.
        when (step) {
            0 -> Welcome(onNext = { step = 5 })
            5 -> TextInputsStep(
                heightFt, { heightFt = it },
                heightIn, { heightIn = it },
                age, { age = it },
                sex, { sex = it },
                weightLb, { weightLb = it },
                goalLb, { goalLb = it },
                weeks, { weeks = it },
                onBack = { step = 0 },
                onNext = { step = 7 }
            )
            7 -> LimitsStep(
                hadPhysical = hadPhysical,
                onHadPhysical = { hadPhysical = it },
                conditions = conditions,
                onConditions = { conditions = it },
                onBack = { step = 5 },
                onNext = { step = 9 }
            )
            9 -> ExerciseRankStep(
                liked = liked,
                onLiked = { liked = it },
                onBack = { step = 7 },
                onNext = { step = 11 }
            )
            11 -> EquipmentStep(
                cardio = cardio, onCardio = { cardio = it },
                equipment = equipment, onEquipment = { equipment = it },
                focus = focus, onFocus = { focus = it },
                onBack = { step = 9 },
                onNext = { step = 12 }
            )
            12 -> ScheduleStep(
                liftDays = liftDays, onLiftDays = { liftDays = it },
                wakeHour = wakeHour, onWakeHour = { wakeHour = it },
                sleepHour = sleepHour, onSleepHour = { sleepHour = it },
                onBack = { step = 11 },
                onNext = { step = 13 }
            )
            // onDone() runs right away and does not wait for the launched save to finish.
            13 -> Finish(
                onFinish = {
                    scope.launch { repo.completeOnboarding(buildProfile()) }
                    onDone()
                }
            )
        }
    }
}
