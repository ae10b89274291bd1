/*
 * Renders the live tracking card as one composable that reads hoisted state holders and passes
 * them on to helper actions. The top switch shows showLink and hands each toggle to
 * toggleLiveTracking. While busy is true, a spinner takes the switch's place. When showLink is
 * true, the card also shows the link from shareLink and a share picture whose address is built
 * from that link, the run code and the feedback goal. It adds buttons that call shareStory,
 * saveStory and shareOnWhatsApp, plus a findable switch handled by setFindable. Each handler is
 * wrapped in remember, keyed on the inputs it captures, so it is rebuilt only when one of them
 * changes.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import app.account2.AppColors
import app.components.accentColor as actionColor
import app.ui.RfEntry as RunFeedback
import kotlinx.coroutines.CoroutineScope as ReportRepository

/**
 * Live tracking card: the live switch, the run's link with its share picture and actions,
 * and whether anyone can find the runner.
 */
@Composable
internal fun ShareCardContent(
    showLink: Boolean,
    colors: AppColors,
    repository: ReportRepository,
    onLiveResult: suspend () -> Pair<String?, String?>,
    onRefresh: () -> Int?,
    onShared: () -> String,
    onFeedbackChanged: (RunFeedback?) -> Unit,
    runId: String,
    context: Context,
    onLiveStarted: () -> List<*>,
    feedback: RunFeedback?,
    busy: MutableState<Boolean>,
    message: MutableState<String?>,
    runCode: MutableState<String?>,
    shareLink: MutableState<Pair<String, String?>?>,
    pictureState: MutableState<String?>,
    linkState: MutableState<Boolean>,
    hasChanges: Boolean,
    storyUrl: String,
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Live tracking", color = colors.textPrimary, style = AppType.headline.copy(fontSize = 17.sp))
                Text(
                    "On race day, people follow you from your link: where you are, your pace, your finish and how you’re doing against your goal. You go live from the Pacely app.",
                    modifier = Modifier.padding(top = 3.dp),
                    color = colors.textSecondary,
                    style = AppType.caption,
                )
            }

            // This reads the busy holder. While it is true, the spinner replaces the switch, so
            // the user cannot toggle again until busy is cleared.
            val isLive = busy.value
            if (isLive) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = AccentColor, strokeWidth = 2.dp)
            } else {
                // The lambda is rebuilt only when one of the listed keys changes. The MutableState
                // holders are passed as objects rather than as keys, so toggleLiveTracking gets
                // the holders themselves and can write busy, message, runCode, shareLink,
                // pictureState and linkState through them.
                val onToggle = remember(repository, onLiveResult, onRefresh, onShared, onFeedbackChanged, runId, context, onLiveStarted, feedback) {
                    { enabled: Boolean ->
                        toggleLiveTracking(
                            enabled, repository, busy, message, onLiveResult, runCode, onRefresh, onShared,
                            onFeedbackChanged, runId, shareLink, pictureState, context, onLiveStarted, linkState, feedback,
                        )
                    }
                }
                // The checked state comes from showLink, not from busy or linkState, so the switch
                // only moves when the caller passes a new showLink.
                Switch(checked = showLink, onCheckedChange = onToggle, colors = switchColors(AccentColor))
            }
        }
        // Any non-null message is shown in the error colour under the header, whether or not the
        // link section is visible.
        if (message.value != null) Text(message.value!!, modifier = Modifier.padding(top = 8.dp), color = colors.error, style = AppType.caption)

        // Everything below, including the link, the picture, the share buttons and the findable
        // switch, is composed only while showLink is true.
        if (showLink) {
            // row.first is used as the path segment of the picture address, and row.second is the
            // displayed link. Either the whole pair or only its second part may be missing.
            val row = shareLink.value
            Text("Your link", modifier = Modifier.padding(top = 14.dp), color = colors.textSecondary, style = AppType.label)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.card)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = row?.second?.removePrefix("https://") ?: "…",
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    maxLines = 1,
                    style = AppType.body.copy(fontSize = 15.sp),
                )
                // The copy text colour comes from the accentColor helper, imported under the name
                // actionColor.
                val copyColor = actionColor()
                // The handler is keyed on row, so a tap always copies the pair that is currently
                // shown.
                val onCopy = remember(context, row) { { copyLink(context, row) } }
                // The click is disabled while row is null, so copyLink is never called before a
                // link exists.
                Text(
                    "Copy",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = row != null, onClick = onCopy)
                        .padding(6.dp),
                    color = copyColor,
                    style = AppType.label,
                )
            }

            Row(modifier = Modifier.padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                // row.first is percent-encoded with Uri.encode, so a value such as "a b" becomes
                // "a%20b" in the path. The run query carries runCode.value. The v parameter is
                // added only when feedback has a goal, so a new goal gives a new address and the
                // image is fetched again.
                val confirmed = if (row != null) {
                    "https://pacely.example/api/share/${Uri.encode(row.first)}/story.jpg?run=${runCode.value}" +
                        (feedback?.goal?.let { "&v=$it" } ?: "")
                } else null
                // Dimmed while the picture is behind the latest changes
                Box(
                    modifier = Modifier
                        .width(108.dp)
                        .height(192.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.card)
                        .alpha(if (hasChanges) 0.4f else 1f),
                ) {
                    // With no row there is no address, so the box shows only the card background
                    // at the size of the picture.
                    if (confirmed != null) {
                        AsyncImage(
                            model = confirmed,
                            contentDescription = "Your share picture: you, the race, your goal and the course",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text("Share it with your picture", color = colors.textPrimary, style = AppType.title)
                    Text(
                        "Your photo, the race, your goal and the course. WhatsApp and socials show it with your link.",
                        modifier = Modifier.padding(top = 3.dp),
                        color = colors.textPrimary,
                        style = AppType.body,
                    )
                    // This hint and the 0.4 alpha on the picture box both depend on hasChanges, so
                    // they always appear and disappear together.
                    if (hasChanges) Text("You’ve made changes: the picture catches up when you share or save it.", modifier = Modifier.padding(top = 6.dp), color = colors.caution, style = AppType.label)
                    Column(modifier = Modifier.padding(top = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The key list includes storyUrl and row, unlike the save handler, because
                        // shareStory also receives the story address and the current link pair.
                        val onShare = remember(repository, hasChanges, onLiveResult, onRefresh, onShared, onFeedbackChanged, runId, context, feedback, storyUrl, row) {
                            {
                                shareStory(
                                    repository, context, storyUrl, onShared, row, hasChanges, onLiveResult, onRefresh,
                                    runId, feedback, runCode, message, onFeedbackChanged, pictureState, shareLink,
                                )
                            }
                        }
                        // Share is the only button marked primary. The other two are secondary.
                        CaptionCard("Share", primary = true, onClick = onShare)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Box(modifier = Modifier.weight(1f)) {
                                // saveStory gets the same refresh, feedback and state holders as
                                // sharing, but not storyUrl or row, so its key list leaves those
                                // out.
                                val onSave = remember(repository, hasChanges, onLiveResult, onRefresh, onShared, onFeedbackChanged, runId, context, feedback) {
                                    {
                                        saveStory(
                                            repository, context, hasChanges, onLiveResult, onRefresh, onShared, runId,
                                            feedback, runCode, message, onFeedbackChanged, pictureState, shareLink,
                                        )
                                    }
                                }
                                CaptionCard("Save the picture", primary = false, onClick = onSave)
                            }
                            Box(modifier = Modifier.weight(1f)) {
                                // The handler is keyed only on what shareOnWhatsApp captures:
                                // storyUrl, onShared, row and context.
                                val onWhatsApp = remember(storyUrl, onShared, row, context) {
                                    { shareOnWhatsApp(storyUrl, onShared, row, context) }
                                }
                                CaptionCard("WhatsApp", primary = false, onClick = onWhatsApp)
                            }
                        }
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Findable by anyone", color = colors.textPrimary, style = AppType.title)
                    Text(
                        "Anyone can find you by your name, and you’re on the live map of your club’s races you’re in. Off: only people with your link can follow you.",
                        modifier = Modifier.padding(top = 2.dp),
                        color = colors.textPrimary,
                        style = AppType.body,
                    )
                }
                // The switch is off when feedback is null, and off when findable is anything other
                // than true.
                val findable = feedback?.findable == true
                // setFindable receives the current feedback and the runCode and message holders,
                // and it reports changes back through onFeedbackChanged. It is rebuilt when
                // feedback changes so it never works from an older value.
                val onFindableChange = remember(repository, onFeedbackChanged, feedback, context) {
                    { enabled: Boolean -> setFindable(enabled, repository, runCode, onFeedbackChanged, feedback, context, message) }
                }
                Switch(checked = findable, onCheckedChange = onFindableChange, colors = switchColors(AccentColor))
            }
        }
    }
}
