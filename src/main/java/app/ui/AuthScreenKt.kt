/*
 * Builds the sign-in screen as one composable whose title, text and controls switch on a saved
 * step value (SignIn, Create, Forgot, Code or Name). Field text, flags and the two message slots
 * are Compose state held inside AuthScreen. Several LaunchedEffects watch the collected account
 * profile and move the step, for example to Code when a profile is present but unverified. The
 * sign-in, Google, Apple, reset-link, code and resend actions all go through submitForm, which
 * sets the shared loading flag, clears both message slots, runs the action in a coroutine and
 * stores a thrown exception's message. The smaller composables supply the text field, link button,
 * name row and icons those steps reuse.
 */
@file:JvmName("AuthScreenKt")

package app.ui

import android.app.Activity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.AuthManager
import app.components.PrimaryButton
import app.components.accentColor
import app.footer.BrandFooter
import app.account2.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.AppType as AppTypography

/**
 * Built once on first access by the lazy delegate and reused on every recomposition after that, so
 * the vector is not rebuilt each frame.
 */
val applePainter: ImageVector by lazy { buildAppleLogo() }

/**
 * Single-line outlined field shared by every step. isPassword only masks the shown text and does
 * not change the value passed to onValueChange. Passing onGo both picks the IME action and
 * supplies the only keyboard action handled here, so a field without onGo falls back to the
 * default Next behaviour.
 */
@Composable
fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    isPassword: Boolean = false,
    onGo: (() -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    capitalizeWords: Boolean = false,
) {
    // Theme colours are read once per composition, so a theme switch recolours the field on the
    // next recomposition.
    val colors = AppTheme.currentAppColors()
    // The text style's colour is left Unspecified so the focused and unfocused text colours from
    // the colors block below take effect instead of a fixed style colour.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(1f),
        textStyle = AppTypography.input.copy(color = Color.Unspecified, fontSize = 16.sp),
        placeholder = { Text(text = placeholder, color = colors.textMuted) },
        trailingIcon = trailingIcon,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            capitalization = if (capitalizeWords) KeyboardCapitalization.Words else KeyboardCapitalization.None,
            keyboardType = keyboardType,
            // With a submit action the keyboard shows "Go", otherwise it moves to the next field
            imeAction = if (onGo != null) ImeAction.Go else ImeAction.Next,
        ),
        keyboardActions = KeyboardActions(onGo = { onGo?.invoke() }),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colors.textPrimary,
            unfocusedTextColor = colors.textPrimary,
            focusedBorderColor = colors.accent,
            unfocusedBorderColor = colors.border,
        ),
    )
}

/**
 * Fixed 19dp canvas used as the leading icon of the Google button, matching the 19dp Apple icon
 * next to it.
 */
@Composable
fun NameStepPreview() {
    // Google "G" mark
    Canvas(modifier = Modifier.size(19.dp)) {
        drawGoogleMark()
    }
}

/**
 * Accent-coloured text that acts as a link.
 */
@Composable
fun TextLinkButton(
    text: String,
    onClick: () -> Unit,
) {
    // clip comes before clickable so the press ripple keeps the rounded corners. padding comes
    // after clickable, so the 4dp above and below counts as touch area.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        color = accentColor(),
        style = AppTypography.caption.copy(fontSize = 13.5.sp),
    )
}

/**
 * Two fields of equal width with an 8dp gap. Each capitalises words and has no onGo, so the
 * keyboard offers Next on both. Used on the Create step and on the Name step.
 */
@Composable
fun NameFields(
    first: String,
    onFirstChange: (String) -> Unit,
    last: String,
    onLastChange: (String) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) on both boxes splits the row's width evenly, whatever the text length.
        Box(modifier = Modifier.weight(1f)) {
            AuthTextField(
                value = first,
                onValueChange = { onFirstChange(it) },
                placeholder = "First name",
                keyboardType = KeyboardType.Text,
                capitalizeWords = true,
            )
        }
        Box(modifier = Modifier.weight(1f)) {
            AuthTextField(
                value = last,
                onValueChange = { onLastChange(it) },
                placeholder = "Last name",
                keyboardType = KeyboardType.Text,
                capitalizeWords = true,
            )
        }
    }
}

/**
 * back is called only from the Back row on the SignIn step. done is called from "Not now" on the
 * Name step and handed to the helpers that finish the flow. signedIn is read only when the initial
 * step is first created, so later changes to it do not move the step.
 */
@Composable
fun AuthScreen(
    back: () -> Unit,
    done: () -> Unit,
    signedIn: Boolean,
) {
    val colors = AppTheme.currentAppColors()
    val context = LocalContext.current
    // Unchecked cast. The screen must be hosted where LocalContext is an Activity, otherwise this
    // throws on first composition. The Google and Apple actions need the Activity.
    val activity = context as Activity
    val scope = rememberCoroutineScope()
    // collectAsState without an initial value needs a StateFlow, so the profile's current value is
    // available right away. Each read of authState.value in composition or an effect key
    // subscribes to later emissions.
    val authState = AuthManager.profileFlow.collectAsState()

    // Starts on Name only when both the caller and the current auth state agree the user is signed
    // in. rememberSaveable keeps the step across configuration changes.
    // A signed-in user who has not confirmed the e-mail yet starts on Code (AuthStepAction).
    val step = rememberSaveable {
        // The profile is copied into a fresh state object at this moment. It is not linked to
        // later emissions, and the initializer runs once per saved state.
        AuthStepAction(1, mutableStateOf(authState.value), signedIn)() as MutableState<AuthStep>
    }
    // The name, email and password text use rememberSaveable and survive recreation. The plain
    // remember states below (visibility, code, loading, messages and cooldown) start over after a
    // configuration change.
    val firstName = rememberSaveable { mutableStateOf("") }
    val lastName = rememberSaveable { mutableStateOf("") }
    // Prefilled with the profile's email when one exists, otherwise empty.
    val email = rememberSaveable { mutableStateOf(authState.value?.email.orEmpty()) }
    val password = rememberSaveable { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val resendSeconds = remember { mutableIntStateOf(0) }

    // Keyed on Unit, so it runs once when the screen enters composition. It asks AuthManager to
    // reload the current user, if there is one.
    LaunchedEffect(Unit) {
        AuthManager.auth.currentUser?.let { AuthManager.reloadUser(it) }
    }

    // Keyed on the signed-in flag only, so this runs on first composition and whenever that flag
    // changes. Any successful sign-in (email, Google, Apple, verified code) leaves through here.
    // The Name step is excluded because it is shown to an already signed-in user to collect a
    // name.
    // A verified user without a full name is switched to the Name step instead (ShowHintJob).
    LaunchedEffect(authState.value?.verified) {
        // Both conditions must hold. An unverified profile, or a null one, does nothing here, and
        // the Name step is left alone.
        if (authState.value?.verified == true && currentScreen(step) != AuthStep.Name) {
            ShowHintJob(done, mutableStateOf(authState.value), step as MutableState<AuthStep?>)()
        }
    }

    // Keyed on the step, so it reruns each time the step changes and does nothing on steps other
    // than Name.
    LaunchedEffect(currentScreen(step)) {
        val auth = authState.value
        if (currentScreen(step) == AuthStep.Name && auth != null) {
            // Both are split from the full name, and only while both are still empty.
            NameSplitter(step, firstName, lastName, mutableStateOf(auth)).split()
        }
    }

    // Reruns whenever the profile value changes. It sends an unverified profile to the Code step
    // and copies that profile's email into the field, so the Code subtitle names the right
    // address.
    LaunchedEffect(authState.value) {
        val auth = authState.value
        // The check against Code stops repeated profile emissions from resetting the cooldown
        // while the user is already on the Code step.
        if (auth != null && !auth.verified && currentScreen(step) != AuthStep.Code) {
            email.value = auth.email.orEmpty()
            step.value = AuthStep.Code
            // Setting the cooldown changes the countdown effect's key, which starts the countdown.
            resendSeconds.intValue = AuthManager.RESEND_COOLDOWN_SECONDS
        }
    }

    // Counts the resend cooldown down one second at a time
    LaunchedEffect(resendSeconds.intValue) {
        // At 0 the effect does nothing, and the resend link is shown instead of the countdown.
        if (resendSeconds.intValue > 0) {
            delay(1000)
            resendSeconds.intValue -= 1
        }
    }

    // Recomputed on every recomposition. On SignIn, "a@b" with the password "x" passes. On Create,
    // a 7-character password fails, and the first and last names, joined with one space, must pass
    // AuthManager.isFullName. With both names empty, the joined string is a single space.
    val canSubmit = email.value.contains("@") &&
        password.value.length >= (if (currentScreen(step) == AuthStep.Create) 8 else 1) &&
        (currentScreen(step) != AuthStep.Create ||
            AuthManager.isFullName(firstName.value + " " + lastName.value))

    // Local function, used by the password field's Go key and the primary button on the SignIn and
    // Create steps. The loading check stops a second submit while one is running.
    fun submit() {
        if (!canSubmit || isLoading(loading)) return
        // Both branches run the same job with the same step state. Only Create adds a success
        // step: it moves to Code and starts the resend cooldown. A sign-in success leaves through
        // the verified-profile effect instead.
        if (currentScreen(step) == AuthStep.Create) {
            submitForm(scope, loading, error, message, {
                SubmitReportJob(step, firstName, lastName, email, password, resendSeconds).run()
            }) {
                step.value = AuthStep.Code
                resendSeconds.intValue = AuthManager.RESEND_COOLDOWN_SECONDS
            }
        } else {
            submitForm(scope, loading, error, message, {
                SubmitReportJob(step, firstName, lastName, email, password, resendSeconds).run()
            }) {}
        }
    }

    // done runs only after the name is saved (SaveNameAction, through RunStartAction). The Save
    // button checks the name too.
    fun saveName() {
        // Does not use submitForm, so loading and the messages are handled inside SaveNameAction.
        SaveNameAction(firstName, lastName, loading, context, done, scope, error, message)()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        // The status bar, navigation bar and keyboard insets are applied before verticalScroll, so
        // the scrolling area shrinks above the keyboard and a focused field can be scrolled into
        // view.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            // The same Back row serves every step. Its action depends on the step.
            Row(
                modifier = Modifier
                    .padding(top = 14.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable {
                        // From Create, Forgot or Code it returns to SignIn and clears both
                        // messages. Returning from Code does not rerun the profile effect unless
                        // the profile value changes, so the user stays on SignIn.
                        when (currentScreen(step)) {
                            AuthStep.Name -> {
                                // Recorded so the next sign-in within a day doesn't ask again.
                                AuthManager.markNameAsked()
                                done()
                            }
                            // Only on the first step does Back leave the screen through the
                            // caller's callback.
                            AuthStep.SignIn -> back()
                            else -> {
                                step.value = AuthStep.SignIn
                                error.value = null
                                message.value = null
                            }
                        }
                    }
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = AppIcons.back,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = accentColor(),
                )
                // The Name step is optional, so its label reads "Not now" instead of "Back".
                Text(
                    text = if (currentScreen(step) == AuthStep.Name) "Not now" else "Back",
                    modifier = Modifier.padding(start = 4.dp),
                    color = accentColor(),
                    style = AppTypography.label.copy(fontWeight = FontWeight.SemiBold),
                )
            }

            // A when expression with no else branch, so a new AuthStep value will not compile
            // until it gets a title here and a subtitle below.
            Text(
                text = when (currentScreen(step)) {
                    AuthStep.Create -> "Create your account"
                    AuthStep.Forgot -> "Forgot your password?"
                    AuthStep.Code -> "Check your email"
                    AuthStep.Name -> "What\u2019s your name?"
                    AuthStep.SignIn -> "Your runs, at your pace"
                },
                modifier = Modifier.padding(top = 14.dp),
                color = colors.textPrimary,
                style = AppTypography.title,
            )
            Text(
                text = when (currentScreen(step)) {
                    AuthStep.Create -> "Free, for the app and trailmark.example. We'll email you a 6-digit code to confirm it's you."
                    AuthStep.Forgot -> "We'll email you a link to set a new password."
                    // Falls back to "your email" when the email field is empty, for example after
                    // recreation with an empty saved field.
                    AuthStep.Code -> "We sent a 6-digit code to " +
                        email.value.ifEmpty { "your email" } + ". It's good for 10 minutes."
                    AuthStep.Name -> "Runners see it when you follow them or give them a tap on the back."
                    AuthStep.SignIn -> "One free account for the app and trailmark.example: your runs, your clubs and live tracking. Already on trailmark.example? Sign in the same way."
                },
                modifier = Modifier.padding(top = 10.dp),
                color = colors.textSecondary,
                style = AppTypography.body.copy(fontSize = 15.sp),
            )

            // Picks the controls for each step. The error and message texts, the legal text and
            // the footer below are shared by all steps.
            when (currentScreen(step)) {
                // Create and SignIn share one layout. The name fields, password hint, button label
                // and link row differ through the step checks below.
                AuthStep.Create, AuthStep.SignIn -> {
                    Spacer(modifier = Modifier.height(22.dp))
                    // Disabled while any action is loading. The action runs through submitForm so
                    // a failure shows in the error text. No success step is given, so success is
                    // handled by the profile effects.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(colors.card)
                            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
                            .clickable(enabled = !isLoading(loading)) {
                                submitForm(scope, loading, error, message, {
                                    showRequestAction(activity)
                                }) {}
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        NameStepPreview()
                        Text(
                            text = "Continue with Google",
                            modifier = Modifier.padding(start = 10.dp),
                            color = colors.textPrimary,
                            style = AppTypography.label.copy(fontSize = 16.5.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                    // Built like the Google row but on a fixed black background with white
                    // content, whatever the theme.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp)
                            .height(54.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.Black)
                            // A faint outline keeps the black button visible on dark backgrounds
                            .then(
                                if (colors.isDark) {
                                    Modifier.border(1.dp, Color(0x40FFFFFF), RoundedCornerShape(14.dp))
                                } else {
                                    Modifier
                                }
                            )
                            .clickable(enabled = !isLoading(loading)) {
                                // Uses the same loading and error handling as the Google button.
                                // Success has no step of its own here either.
                                submitForm(scope, loading, error, message, {
                                    LaunchActivityAction(activity)()
                                }) {}
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Shifted 1dp up to line up visually with the label.
                        Icon(
                            imageVector = applePainter,
                            contentDescription = null,
                            modifier = Modifier
                                .size(19.dp)
                                .offset(y = (-1).dp),
                            tint = Color.White,
                        )
                        Text(
                            text = "Continue with Apple",
                            modifier = Modifier.padding(start = 10.dp),
                            color = Color.White,
                            style = AppTypography.label.copy(fontSize = 16.5.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                    // Two weighted dividers split the width left over around the centred label.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 18.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(1.dp)
                                .background(colors.divider)
                        )
                        Text(
                            text = "or with email",
                            modifier = Modifier.padding(horizontal = 12.dp),
                            color = colors.textMuted,
                            style = AppTypography.footnote,
                        )
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(1.dp)
                                .background(colors.divider)
                        )
                    }
                    // Names are asked for on Create only. Both feed the full-name check in
                    // canSubmit.
                    if (currentScreen(step) == AuthStep.Create) {
                        NameFields(
                            first = firstName.value,
                            onFirstChange = { firstName.value = it },
                            last = lastName.value,
                            onLastChange = { lastName.value = it },
                        )
                        Text(
                            text = "Runners see it when you follow them or give them a tap on the back.",
                            modifier = Modifier.padding(top = 6.dp, bottom = 8.dp),
                            color = colors.textMuted,
                            style = AppTypography.caption,
                        )
                    }
                    AuthTextField(
                        value = email.value,
                        onValueChange = { email.value = it },
                        placeholder = "you@example.com",
                        keyboardType = KeyboardType.Email,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The mask follows the Show/Hide toggle, and that toggle state is not saved
                    // across recreation. Because onGo is set, the keyboard shows Go and submits
                    // through the same guard as the button.
                    AuthTextField(
                        value = password.value,
                        onValueChange = { password.value = it },
                        placeholder = if (currentScreen(step) == AuthStep.Create) {
                            "Password (8 or more characters)"
                        } else {
                            "Password"
                        },
                        keyboardType = KeyboardType.Password,
                        isPassword = !passwordVisible.value,
                        onGo = ::submit,
                        trailingIcon = {
                            TextLinkButton(
                                text = if (passwordVisible.value) "Hide" else "Show",
                                onClick = { passwordVisible.value = !passwordVisible.value },
                            )
                        },
                    )
                    // Shows an ellipsis while any action is loading. It stays disabled until
                    // canSubmit holds.
                    PrimaryButton(
                        text = if (isLoading(loading)) {
                            "\u2026"
                        } else if (currentScreen(step) == AuthStep.Create) {
                            "Create account"
                        } else {
                            "Continue"
                        },
                        onClick = ::submit,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        enabled = canSubmit && !isLoading(loading),
                        large = true,
                    )
                    // Both links change the step and clear the error but leave any message in
                    // place.
                    if (currentScreen(step) == AuthStep.SignIn) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            TextLinkButton(
                                text = "Forgot your password?",
                                onClick = {
                                    step.value = AuthStep.Forgot
                                    error.value = null
                                },
                            )
                            TextLinkButton(
                                text = "New? Create an account",
                                onClick = {
                                    step.value = AuthStep.Create
                                    error.value = null
                                },
                            )
                        }
                    }
                }

                // Only the email is needed here. The button needs an "@" and no running action.
                AuthStep.Forgot -> {
                    Spacer(modifier = Modifier.height(22.dp))
                    AuthTextField(
                        value = email.value,
                        onValueChange = { email.value = it },
                        placeholder = "you@example.com",
                        keyboardType = KeyboardType.Email,
                    )
                    PrimaryButton(
                        text = if (isLoading(loading)) "\u2026" else "Send the link",
                        onClick = {
                            submitForm(scope, loading, error, message, {
                                // The message is stored inside the job, after submitForm has
                                // already cleared it. If the reset mail fails, nothing is stored
                                // and the error text is shown instead.
                                PasswordResetJob(email, message).run()
                            }) {}
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        enabled = email.value.contains("@") && !isLoading(loading),
                        large = true,
                    )
                }

                // The code field keeps its text only for the life of the composition.
                AuthStep.Code -> {
                    Spacer(modifier = Modifier.height(22.dp))
                    AuthTextField(
                        value = code.value,
                        onValueChange = { value ->
                            code.value = value
                            // A complete code is confirmed right away
                            if (value.length == 6 && !isLoading(loading)) {
                                // Submits as soon as the text reaches exactly six characters. A
                                // seventh character does not submit again, but deleting one and
                                // retyping it does. The text is trimmed before checking.
                                submitForm(scope, loading, error, message, {
                                    AuthManager.verifyCode(value.trim())
                                }) {}
                            }
                        },
                        placeholder = "6-digit code",
                        keyboardType = KeyboardType.NumberPassword,
                    )
                    // The manual path for the same check, for example a retry after the automatic
                    // submit failed.
                    PrimaryButton(
                        text = if (isLoading(loading)) "\u2026" else "Confirm",
                        onClick = {
                            submitForm(scope, loading, error, message, {
                                AuthManager.verifyCode(code.value.trim())
                            }) {}
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        enabled = code.value.length == 6 && !isLoading(loading),
                        large = true,
                    )
                    Row(
                        modifier = Modifier.padding(top = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The countdown and the resend link exclude each other, so a new code can
                        // only be requested once the cooldown reaches 0.
                        if (resendSeconds.intValue > 0) {
                            Text(
                                text = "You can ask for a new code in " + resendSeconds.intValue + " s.",
                                color = colors.textMuted,
                                style = AppTypography.footnote,
                            )
                        } else {
                            // On success the cooldown restarts, which restarts the countdown
                            // effect. On failure the cooldown stays at 0 and the link stays
                            // visible.
                            TextLinkButton(
                                text = "Send a new code",
                                onClick = {
                                    submitForm(scope, loading, error, message, {
                                        resendCodeAction(resendSeconds, message)
                                    }) {
                                        resendSeconds.intValue = AuthManager.RESEND_COOLDOWN_SECONDS
                                    }
                                },
                            )
                        }
                    }
                }

                // Name step: the fields may already hold names split from the profile by the step
                // effect.
                AuthStep.Name -> {
                    Spacer(modifier = Modifier.height(22.dp))
                    NameFields(
                        first = firstName.value,
                        onFirstChange = { firstName.value = it },
                        last = lastName.value,
                        onLastChange = { lastName.value = it },
                    )
                    // Enabled only when the joined names pass the same full-name check used on
                    // Create and no action is running.
                    PrimaryButton(
                        text = if (isLoading(loading)) "\u2026" else "Save my name",
                        onClick = ::saveName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        enabled = AuthManager.isFullName(firstName.value + " " + lastName.value) &&
                            !isLoading(loading),
                        large = true,
                    )
                }
            }

            // Shown only when non-null. submitForm clears it whenever a new action starts.
            getFormError(error)?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 10.dp),
                    color = colors.textMuted,
                    style = AppTypography.footnote,
                )
            }
            // Set by the jobs themselves, for example after the reset mail is sent. It is shown in
            // a stronger colour than the error text.
            getServerError(message)?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 10.dp),
                    color = colors.textSecondary,
                    style = AppTypography.footnote,
                )
            }

            // The legal text and privacy link are hidden on Code and Name, where the user has
            // already gone past them.
            if (currentScreen(step) != AuthStep.Code && currentScreen(step) != AuthStep.Name) {
                Row(
                    modifier = Modifier.padding(top = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // fill = false lets the long text wrap inside the row without taking up the
                    // width when it is short.
                    Text(
                        text = "New accounts get a 6-digit code by email to confirm it's you. By continuing you agree to Trailmark's ",
                        modifier = Modifier.weight(1f, fill = false),
                        color = colors.textMuted,
                        style = AppTypography.caption,
                    )
                }
            }
            // A separate check with the same condition, so the link sits on its own line below the
            // legal text.
            if (currentScreen(step) != AuthStep.Code && currentScreen(step) != AuthStep.Name) {
                TextLinkButton(
                    text = "Privacy Policy",
                    onClick = { openPrivacyPolicy(context) },
                )
            }

            Spacer(modifier = Modifier.height(30.dp))
            Box(modifier = Modifier.padding(bottom = 24.dp)) {
                // Always shown at the bottom of every step, after a 30dp gap.
                BrandFooter("signin")
            }
        }
    }
}

/**
 * These readers only return .value. Called during composition, they still subscribe the caller to
 * changes, the same as reading the state directly.
 */
fun isLoading(app: MutableState<Boolean>): Boolean = app.value
fun currentScreen(app: MutableState<AuthStep>): AuthStep = app.value
fun getFormError(app: MutableState<String?>): String? = app.value
fun getServerError(app: MutableState<String?>): String? = app.value

// Marks the form busy, clears old messages and runs the action; failures end up in the error state
fun submitForm(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    message: MutableState<String?>,
    action: suspend () -> Unit,
    onSuccess: () -> Unit,
) {
    // Set at once, before the coroutine starts, so buttons disable and the isLoading guard blocks
    // a second tap before the action has run at all.
    loading.value = true
    // Both slots are cleared before the action, so an action may write its own message while it
    // runs without that being wiped.
    error.value = null
    message.value = null
    // Runs in the screen's remembered scope, so leaving the composition cancels any action still
    // running.
    scope.launch {
        try {
            action()
            // Reached only when the action returned without throwing. A failed action skips the
            // success step, for example the move to Code after Create.
            onSuccess()
        } catch (e: Exception) {
            // An exception whose message is null leaves the error empty, so nothing is shown for
            // it.
            error.value = e.message
        } finally {
            // Cleared on success, on failure and on cancellation, so the buttons can never stay
            // disabled after an action ends.
            loading.value = false
        }
    }
}
