package app.account.tortenia

/** What tapping a baby-club row does: open a child (or the pregnancy), or add a child. */
sealed class ChildAction(val onClick: () -> Unit) {
    class OpenChild(onClick: () -> Unit) : ChildAction(onClick)
    class AddChild(onClick: () -> Unit) : ChildAction(onClick)
}
