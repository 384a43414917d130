/*
 * Empty subclass of FirebaseMessagingService that overrides no callbacks and adds no behavior.
 */
package com.pelredor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
