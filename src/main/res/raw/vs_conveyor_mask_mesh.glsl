uniform mat4 u_Matrix;
uniform mat4 u_MVMatrix;
uniform vec4 u_TexRectangle;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;
varying vec2 v_MaskCoordinate;
varying float v_Facing;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    // Only the mask scrolls, through its texture rectangle.
    v_MaskCoordinate = u_TexRectangle.xy + a_TexCoordinate * u_TexRectangle.zw;
    // Faces seen head-on are brighter than faces seen edge-on.
    vec3 eyePosition = (u_MVMatrix * a_Position).xyz;
    vec3 eyeNormal = normalize((u_MVMatrix * vec4(a_Normal, 0.0)).xyz);
    v_Facing = 0.5 + 0.5 * abs(dot(eyeNormal, normalize(eyePosition)));
    gl_Position = u_Matrix * a_Position;
}
