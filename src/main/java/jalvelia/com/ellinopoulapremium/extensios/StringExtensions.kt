/*
 * Scores how alike two strings are, from 0.0 to 1.0, by the two-character sequences they share.
 */
package jalvelia.com.ellinopoulapremium.extensios

// Dice coefficient over character bigrams, ignoring whitespace.
fun String.similarityTo(other: String): Double {
    val whitespaceRegex = "\\s+".toRegex()
    val first = replace(whitespaceRegex, "")
    val second = other.replace(whitespaceRegex, "")
    // Strings that are equal once whitespace is removed return 1.0, so two empty or equal
    // single-character strings still match.
    if (first == second) {
        return 1.0
    }
    if (first.length < 2 || second.length < 2) {
        return 0.0
    }
    val firstBigrams = LinkedHashMap<String, Int>()
    for (i in 0 until first.length - 1) {
        if (first.length <= i + 1) {
            return if (this.contains(other)) 1.0 else 0.0
        }
        val bigram = first.substring(i, i + 2)
        val count = firstBigrams[bigram]?.plus(1)?:1
        firstBigrams[bigram] = count
    }
    var intersectionSize = 0
    for (i in 0 until second.length - 1) {
        if (second.length <= i + 1) {
            return if (this.contains(other)) 1.0 else 0.0
        }
        val bigram = second.substring(i, i + 2)
        // Each match uses up one occurrence, so a repeated bigram counts only as many times as
        // both strings contain it.
        val count = firstBigrams[bigram]?:0
        if (count > 0) {
            firstBigrams[bigram] = count - 1
            intersectionSize++
        }
    }
    if (first.length + second.length - 2 == 0) {
        return if (this.contains(other)) 1.0 else 0.0
    }
    // Each string's length minus one is its bigram count. For example, night and nacht share only
    // ht, giving 2*1/(4+4) = 0.25.
    return 2.0 * intersectionSize / (first.length + second.length - 2)
}
