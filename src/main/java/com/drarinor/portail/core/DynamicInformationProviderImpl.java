package com.drarinor.portail.core;

/**
 * Les informations dynamiques d'une demande du portail (le type que reçoit
 * {@link ResourceURLProviderImpl}).
 */
public class DynamicInformationProviderImpl {
}
