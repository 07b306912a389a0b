/*
 * Lists three fulfillment kinds, FP, TP and DIGITAL, with no data attached.
 */
package checkout

enum class FulfillmentKind {
  FP,
  TP,
  DIGITAL,
}
