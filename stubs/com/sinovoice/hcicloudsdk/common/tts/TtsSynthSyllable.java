// Stand-in for the sinovoice hcicloud SDK: a synthesised syllable, of which the project reads nothing.
package com.sinovoice.hcicloudsdk.common.tts;

public class TtsSynthSyllable {
}
