// Stand-in for an internal Firebase messaging helper type; the app only declares a field of it
// (CDadosCarregados.messagingHelper) and never sets or calls it.
package com.google.firebase.messaging;

public class u_2 {
}
