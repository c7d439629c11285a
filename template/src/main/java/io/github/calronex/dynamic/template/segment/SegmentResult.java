/*
 * A segment's name and the bytes copied out of the frame at its position.
 */
package io.github.calronex.dynamic.template.segment;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SegmentResult {

    private String name;

    private byte[] result;

}
