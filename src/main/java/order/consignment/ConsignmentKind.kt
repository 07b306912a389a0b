/*
 * Lists four consignment kinds as plain enum constants without extra data.
 */
package order.consignment

enum class ConsignmentKind {
    NONE, FP, TP, DIGITAL
}
