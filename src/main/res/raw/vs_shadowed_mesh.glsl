uniform mat4 u_MVPMatrix;
uniform mat4 u_MVMatrix;
uniform mat4 u_MMatrix;
uniform mat4 u_InvVMatrix;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;
varying vec2 v_DiffuseCoordinate;
varying vec3 v_Reflection;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    // The diffuse (shadow) texture is looked up by the world-space normal, so it stays fixed to the room.
    vec3 worldNormal = normalize((u_MMatrix * vec4(a_Normal, 0.0)).xyz);
    v_DiffuseCoordinate = worldNormal.xz * 0.5 + 0.5;
    // The eye-space reflection is turned back into world space to sample the cube map.
    vec3 eyePosition = (u_MVMatrix * a_Position).xyz;
    vec3 eyeNormal = normalize((u_MVMatrix * vec4(a_Normal, 0.0)).xyz);
    v_Reflection = (u_InvVMatrix * vec4(reflect(eyePosition, eyeNormal), 0.0)).xyz;
    gl_Position = u_MVPMatrix * a_Position;
}
