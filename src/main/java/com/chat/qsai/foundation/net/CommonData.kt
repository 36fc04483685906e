/*
 * Empty class with no members or behavior.
 */
package com.chat.qsai.foundation.net

class CommonData {
}
