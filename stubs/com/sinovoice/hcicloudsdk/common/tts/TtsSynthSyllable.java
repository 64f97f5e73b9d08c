// Stand-in for the sinovoice hcicloud SDK: a synthesised syllable.
package com.sinovoice.hcicloudsdk.common.tts;

public class TtsSynthSyllable {
}
