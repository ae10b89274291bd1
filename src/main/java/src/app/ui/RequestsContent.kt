package app.ui

import app.account2.AppColors
import app.actions.PairAction
import app.actions.TripleAction
import app.components.Avatars
import app.data.ReportRepository
import app.handlers.QuadAction

/**
 * Draws one of two lists chosen by variant. 0 lists people.followers with Remove and Block
 * actions, and any other value lists people.blocked with an Unblock action.
 */
internal class RequestsContent private constructor(
    private val variant: Int,
    private val people: People,
    private val palette: AppColors,
    private val actions: ReportRepository,
    private val stateHolder: N.d0_2,
    private val callbacks: N.i0_2,
) : Function2<Any?, Any?, Unit> {

    /**
     * This has the same parameter types as the next constructor, but stateHolder comes before
     * callbacks, and that order selects variant 1, the blocked list. Swapping these two arguments
     * at a call site changes which list is drawn.
     */
    constructor(
        people: People,
        palette: AppColors,
        actions: ReportRepository,
        stateHolder: N.d0_2,
        callbacks: N.i0_2,
    ) : this(1, people, palette, actions, stateHolder, callbacks)

    /**
     * Putting callbacks before stateHolder selects variant 0, the follower list.
     */
    constructor(
        people: People,
        palette: AppColors,
        actions: ReportRepository,
        callbacks: N.i0_2,
        stateHolder: N.d0_2,
    ) : this(0, people, palette, actions, stateHolder, callbacks)

    /**
     * p0 must be an N.q_2 and p1 a Number; any other type fails the cast with ClassCastException.
     */
    override fun invoke(p0: Any?, p1: Any?) {
        when (variant) {
            0 -> {
                val composer = p0 as N.q_2
                // When the low two bits of p1 are 2 (for example p1 = 6, since 6 and 3 = 2) and
                // composer.C() returns true, only composer.Q() runs and no rows are emitted.
                if (((p1 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val modifier = Z.n_2.a
                    val top = y.j.c
                    val start = Z.b_2.q
                    // Outer column with one row per follower.
                    val columnPolicy = y.u_2.a(top, start, composer, 0)
                    // The hash is read before the column node is set up. It is written back below
                    // only when composer.O_3 is true or composer.L() no longer matches it.
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = Z.a_2.d(composer, modifier)
                    val columnFactory = y0.j.b
                    composer.a0()
                    if (composer.O_3) {
                        composer.m(columnFactory)
                    } else {
                        composer.j0()
                    }
                    N.e.Y(composer, y0.j.f, columnPolicy)
                    N.e.Y(composer, y0.j.e, columnLocals)
                    val setColumnHash = y0.j.g
                    if (composer.O_3 || composer.L() != columnHash) {
                        com.mapbox.common.b_2.z(columnHash, composer, columnHash, setColumnHash)
                    }
                    N.e.Y(composer, y0.j.d, columnModifier)
                    // Every composer.W in this body is followed by a matching composer.q(false),
                    // and each node opened after a0 is closed by composer.q(true). Keep these
                    // calls paired when adding or removing rows or elements.
                    composer.W(598447784)
                    people.followers.forEachIndexed { index, follower ->
                        composer.W(598448097)
                        // This runs before every follower except the first. A single follower gets
                        // no call, and an empty list produces only the outer column.
                        if (index > 0) {
                            j6.b_2.g(0, composer)
                        }
                        composer.q(false)
                        // Row: avatar, name and status, then the "Remove" and "Block" actions.
                        val rowModifier = androidx.compose.foundation.layout.a_2.i(
                            androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 16f, 11f
                        )
                        val center = Z.b_2.o
                        val rowPolicy = y.n0_2.b(y.j.h(12f), center, composer, 54)
                        val rowHash = composer.P
                        val rowLocals = composer.n()
                        val materializedRow = Z.a_2.d(composer, rowModifier)
                        val nodeFactory = y0.j.b
                        composer.a0()
                        if (composer.O_3) {
                            composer.m(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        val setPolicy = y0.j.f
                        N.e.Y(composer, setPolicy, rowPolicy)
                        val setLocals = y0.j.e
                        N.e.Y(composer, setLocals, rowLocals)
                        val setHash = y0.j.g
                        if (composer.O_3 || composer.L() != rowHash) {
                            com.mapbox.common.b_2.z(rowHash, composer, rowHash, setHash)
                        }
                        val setModifier = y0.j.d
                        N.e.Y(composer, setModifier, materializedRow)
                        // The avatar gets the follower's own photoUrl and name unchanged, even
                        // when the name is empty.
                        val person = follower.person
                        Avatars.avatar(person.name, person.photoUrl, 40f, null, composer, 384, 8)
                        // Column with the name and the status line.
                        val textModifier = y.p0_2.a(modifier, 1.0f)
                        val textPolicy = y.u_2.a(y.j.c, start, composer, 0)
                        val textHash = composer.P
                        val textLocals = composer.n()
                        val materializedText = Z.a_2.d(composer, textModifier)
                        composer.a0()
                        if (composer.O_3) {
                            composer.m(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        N.e.Y(composer, setPolicy, textPolicy)
                        N.e.Y(composer, setLocals, textLocals)
                        if (composer.O_3 || composer.L() != textHash) {
                            com.mapbox.common.b_2.z(textHash, composer, textHash, setHash)
                        }
                        N.e.Y(composer, setModifier, materializedText)
                        val name = follower.person.name
                        val nameStyle = H0.O_2.a(AppTypography.body, 0L, 0L, M0.z_2.k, null, 0L, null, 0L, null, null, 16777211)
                        val colors = palette
                        J.f2_2.b(
                            name, null, colors.primaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0,
                            null, nameStyle, composer, 0, 3072, 57338
                        )
                        // Only the exact source string "request" shows "Approved"; every other
                        // value, including a different case, shows "With your link".
                        val status = if (follower.source == "request") "Approved" else "With your link"
                        val statusStyle = AppTypography.caption
                        J.f2_2.b(
                            status, null, colors.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, statusStyle, composer, 0, 1572864, 65530
                        )
                        // Closes the name-and-status column, so the Remove and Block labels that
                        // follow sit beside it in the same row.
                        composer.q(true)
                        val labelStyle = AppTypography.label
                        val removeStyle = H0.O_2.a(labelStyle, 0L, z2.r_2.x(14), null, null, 0L, null, 0L, null, null, 16777213)
                        val corner = 8f
                        val removeModifier = I6.b_2.B(modifier, B.e.a(corner))
                        composer.W(-529748072)
                        val repository = actions
                        // The remove action is rebuilt when the repository or this follower
                        // changed, or when composer.L() still returns the N.m_2.a marker.
                        // Otherwise the value already returned by composer.L() is reused.
                        val removeChanged = composer.i(repository) or composer.g(follower)
                        var removeAction = composer.L()
                        val empty = N.m_2.a
                        if (removeChanged || removeAction === empty) {
                            removeAction = TripleAction(repository, follower, callbacks, 17)
                            composer.g0(removeAction)
                        }
                        // Whatever composer.L() returned must be a zero-argument function; any
                        // other stored value fails this cast.
                        val onRemove = removeAction as () -> Unit
                        composer.q(false)
                        val removeClickable = androidx.compose.foundation.a_2.e(removeModifier, false, null, onRemove, 7)
                        val actionPadding = 6f
                        J.f2_2.b(
                            "Remove", androidx.compose.foundation.layout.a_2.h(removeClickable, actionPadding),
                            colors.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            removeStyle, composer, 6, 0, 65528
                        )
                        val blockStyle = H0.O_2.a(labelStyle, 0L, z2.r_2.x(14), null, null, 0L, null, 0L, null, null, 16777213)
                        val blockModifier = I6.b_2.B(modifier, B.e.a(corner))
                        composer.W(-529738720)
                        // The block action depends on the follower alone. It is built with
                        // stateHolder and never receives the repository.
                        val followerChanged = composer.g(follower)
                        var blockAction = composer.L()
                        if (followerChanged || blockAction === empty) {
                            blockAction = PairAction(11, follower, stateHolder)
                            composer.g0(blockAction)
                        }
                        val onBlock = blockAction as () -> Unit
                        composer.q(false)
                        J.f2_2.b(
                            "Block",
                            androidx.compose.foundation.layout.a_2.h(
                                androidx.compose.foundation.a_2.e(blockModifier, false, null, onBlock, 7), actionPadding
                            ),
                            colors.danger, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            blockStyle, composer, 6, 0, 65528
                        )
                        // Closes the row node opened for this follower.
                        composer.q(true)
                    }
                    // Ends the group started by W(598447784); the next call closes the outer
                    // column node.
                    composer.q(false)
                    composer.q(true)
                }
            }
            else -> {
                val composer = p0 as N.q_2
                if (((p1 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val modifier = Z.n_2.a
                    // Outer column with one row per blocked person.
                    val columnPolicy = y.u_2.a(y.j.c, Z.b_2.q, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = Z.a_2.d(composer, modifier)
                    val columnFactory = y0.j.b
                    composer.a0()
                    if (composer.O_3) {
                        composer.m(columnFactory)
                    } else {
                        composer.j0()
                    }
                    N.e.Y(composer, y0.j.f, columnPolicy)
                    N.e.Y(composer, y0.j.e, columnLocals)
                    val setColumnHash = y0.j.g
                    if (composer.O_3 || composer.L() != columnHash) {
                        com.mapbox.common.b_2.z(columnHash, composer, columnHash, setColumnHash)
                    }
                    N.e.Y(composer, y0.j.d, columnModifier)
                    composer.W(598499399)
                    // Same layout as the follower list, one row per blocked person, but without a
                    // status line.
                    people.blocked.forEachIndexed { index, person ->
                        composer.W(598500097)
                        if (index > 0) {
                            j6.b_2.g(0, composer)
                        }
                        composer.q(false)
                        // Row: avatar, name and the "Unblock" action.
                        val rowModifier = androidx.compose.foundation.layout.a_2.i(
                            androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 16f, 11f
                        )
                        val center = Z.b_2.o
                        val rowPolicy = y.n0_2.b(y.j.h(12f), center, composer, 54)
                        val rowHash = composer.P
                        val rowLocals = composer.n()
                        val materializedRow = Z.a_2.d(composer, rowModifier)
                        val nodeFactory = y0.j.b
                        composer.a0()
                        if (composer.O_3) {
                            composer.m(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        N.e.Y(composer, y0.j.f, rowPolicy)
                        N.e.Y(composer, y0.j.e, rowLocals)
                        val setHash = y0.j.g
                        if (composer.O_3 || composer.L() != rowHash) {
                            com.mapbox.common.b_2.z(rowHash, composer, rowHash, setHash)
                        }
                        N.e.Y(composer, y0.j.d, materializedRow)
                        // An empty name shows "?" in the avatar and "A runner" as the label, so no
                        // row draws blank text. No photo is passed for blocked people.
                        var avatarName = person.name
                        if (avatarName.isEmpty()) {
                            avatarName = "?"
                        }
                        Avatars.avatar(avatarName, null, 40f, null, composer, 432, 8)
                        var displayName = person.name
                        if (displayName.isEmpty()) {
                            displayName = "A runner"
                        }
                        val nameStyle = H0.O_2.a(AppTypography.body, 0L, 0L, M0.z_2.k, null, 0L, null, 0L, null, null, 16777211)
                        val colors = palette
                        J.f2_2.b(
                            displayName, y.p0_2.a(modifier, 1.0f), colors.primaryText, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 1, 0, null, nameStyle, composer, 0, 3072, 57336
                        )
                        val unblockStyle = H0.O_2.a(AppTypography.label, 0L, z2.r_2.x(14), null, null, 0L, null, 0L, null, null, 16777213)
                        // Unblock takes its colour from Avatars.accentColor instead of the palette
                        // that Remove and Block use.
                        val unblockColor = Avatars.accentColor(composer)
                        val unblockModifier = I6.b_2.B(modifier, B.e.a(8f))
                        composer.W(-529700567)
                        val repository = actions
                        // The action is rebuilt when the repository or the person changed, or when
                        // the slot still holds N.m_2.a. It receives repository, person,
                        // stateHolder and callbacks when it is built.
                        val changed = composer.i(repository) or composer.g(person)
                        var unblockAction = composer.L()
                        if (changed || unblockAction === N.m_2.a) {
                            unblockAction = QuadAction(repository, person, stateHolder, callbacks, 8)
                            composer.g0(unblockAction)
                        }
                        val onUnblock = unblockAction as () -> Unit
                        composer.q(false)
                        J.f2_2.b(
                            "Unblock",
                            androidx.compose.foundation.layout.a_2.h(
                                androidx.compose.foundation.a_2.e(unblockModifier, false, null, onUnblock, 7), 6f
                            ),
                            unblockColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            unblockStyle, composer, 6, 0, 65528
                        )
                        composer.q(true)
                    }
                    composer.q(false)
                    composer.q(true)
                }
            }
        }
        return
    }
}
