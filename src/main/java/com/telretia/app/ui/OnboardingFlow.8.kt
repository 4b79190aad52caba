package com.telretia.app.ui

// This file is an excerpt of the onboarding flow's top-level functions. This part holds only
// the recomposition restart wrappers for the step composables, which the Compose compiler
// generates, so it declares nothing.
