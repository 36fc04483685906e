/*
 * Exception for invalid statistics parameters; the second constructor appends the given params
 * text after the fixed message.
 */
package club.daltelio.baselibrary.statistic.exceptions

import java.security.InvalidParameterException

class InvalidStatParamException : InvalidParameterException {

    constructor() : super("Stat params is not valid, Please check again")

    constructor(params: String) : super("Stat params is not valid, Please check again $params")

}
