package app.ui.form

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Renders the steps of a [FormUseCase] inside a [NavHost].
 *
 * Each step becomes a destination identified by its [FormUseCase.getStepKey].
 *
 * @param formUseCase  The form use case containing all steps.
 * @param modifier      Optional [Modifier] applied to the [NavHost].
 * @param onComplete    Called when the user navigates back from the first step.
 * @param onDone        Called when the user moves on from the last step.
 * @param StepContent   Composable for each step.
 *                      Params: (stepIndex: Int, step: FormStepUseCase,
 *                                onNext: () -> Unit, onBack: () -> Unit).
 */
@Composable
fun FormRenderer(
  formUseCase: FormUseCase?,
  modifier: Modifier = Modifier,
  onComplete: () -> Unit = {},
  onDone: () -> Unit,
  StepContent: @Composable (
    stepIndex: Int,
    step: FormStepUseCase,
    onNext: () -> Unit,
    onBack: () -> Unit
  ) -> Unit
) {
  // A null form renders nothing, so callers can pass the use case before it has loaded.
  if (formUseCase == null) return

  val allSteps by formUseCase.stepStates.collectAsStateWithLifecycle()

  // With no steps there is no key for index 0 to use as the start destination, so nothing is
  // rendered.
  if (allSteps.isEmpty()) return

  val navController: NavHostController = rememberNavController()
  val startDestination = formUseCase.getStepKey(0)

  NavHost(
    navController = navController,
    startDestination = startDestination,
    modifier = modifier,
    enterTransition = {
      slideIntoContainer(
        towards = AnimatedContentTransitionScope.SlideDirection.Left,
        animationSpec = tween(200, easing = FastOutSlowInEasing),
      )
    },
    exitTransition = { fadeOut(tween(200, easing = FastOutSlowInEasing)) },
    popEnterTransition = { fadeIn(tween(200, easing = FastOutSlowInEasing)) },
    popExitTransition = {
      slideOutOfContainer(
        towards = AnimatedContentTransitionScope.SlideDirection.Right,
        animationSpec = tween(200, easing = FastOutSlowInEasing),
      )
    },
  ) {
    // One route per step index. getStepKey must give each index a distinct key, or routes would
    // collide.
    allSteps.forEachIndexed { index, step ->
      composable(route = formUseCase.getStepKey(index)) {
        val onNext: () -> Unit = {
          // Update the form use case with the data collected in this step
          formUseCase.updateStepData(step.state.value.updatedData, index)

          // Go to the next step or finish when this is the last one
          val nextIndex = index + 1
          if (nextIndex in allSteps.indices) {

            // This step's data is stored first, so the stepsData handed to the next step already
            // includes what was just entered here.
            allSteps[nextIndex].applyStepsData(formUseCase.state.value.stepData)

            // Each forward move pushes onto the back stack, which is what onBack pops.
            navController.navigate(formUseCase.getStepKey(nextIndex))
          } else {
            onDone()
          }
        }
        // The first step has nothing below it to pop, so backing out of it leaves the form through
        // onComplete.
        val onBack: () -> Unit = {
          if (index > 0) navController.popBackStack() else onComplete()
        }

        StepContent(index, step, onNext, onBack)
      }
    }
  }
}
